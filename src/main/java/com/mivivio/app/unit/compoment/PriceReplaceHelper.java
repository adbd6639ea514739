/*
 * Two static helpers format price strings for display, and each swallows any error, falling back
 * to "0" or to "" respectively.
 */
package com.mivivio.app.unit.compoment;

import android.content.Context;

import com.mivivio.app.unit.R;
import com.mivivio.mark.common.utils.ValidatorUtils;

public class PriceReplaceHelper {

    /**
     * 两位小数
     * 如果传过来的是一位小数如：“100.0”则返回:“100”
     * 如果小数部分不全为0，则返回带小数的价格
     *
     * @param price
     * @return
     */
    public static String getPriceDoubleDigit(String price) {
        // Returned when any step below throws.
        String retPrice = "0";
        try {

            String strDPrice = ValidatorUtils.charSeparator(price, "[0-9]*.[0-9]{1,2}");
            String[] prices = strDPrice.split("\\.");
            //小数位两位
            retPrice = strDPrice;
            // A fraction that parses to zero is dropped, so a matched "100.00" becomes "100",
            // while "100.5" is returned unchanged.
            if (prices.length == 2) {
                Double d = Double.parseDouble(prices[1]);
                if (d == 0) {
                    retPrice = prices[0];
                }
            }


        } catch (Exception e) {

        } catch (Throwable e) {
        }
        return retPrice;
    }

    /**
     * 获取价格的小数部分
     * 如果小数位都是0则返回""
     * 如果没有小数部分，则返回""
     *
     * @param price
     * @return
     */
    public static String getPriceDecimal(Context context, String price) {
        String retPrice = "";
        try {
            String[] prices = price.split("\\.");
            // Only a string with exactly one dot has two parts, so "12" and "1.2.3" give "";
            // "12.05" gives decimal text built from "05", and "12.00" gives "" because 0 is not
            // above 0.
            if (prices.length == 2) {
                Double dPrice = Double.parseDouble(prices[1]);
                if (dPrice > 0) {
                    retPrice = context.getString(R.string.decimal, prices[1]);
                }
            }
        } catch (Exception e) {

        } catch (Throwable e) {
        }


        return retPrice;

    }


}
