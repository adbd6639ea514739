/*
 * Holds regex patterns for clipboard parsing, names, amounts, discounts and phone numbers, along
 * with helpers that find the first match, test a full match, or trim trailing zeros from a decimal
 * string.
 */
package com.mivivio.mark.common.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidatorUtils {


    /**
     * Matches http or https, a host of word characters and dots, then one path segment.
     */
    public static final String REGEX_TB_FIRST_KEY_WORD = "http(s)?://[\\w\\.]+/[\\w\\.]+";
    public static final String REGEX_TB_SECOND_KEY_WORD = "打开\\S*(淘宝|手淘)\\s*";


    public static final String REGEX_MSC_NAME = "[a-zA-Z\\u4e00-\\u9fa5]{1,8}"; // 正则匹配：名字为中文和英文组成

    /**
     * 匹配coocoosell直接分享的商品
     */
    public static final String REGEX_MSC_PREFIX = "coocoosell=";

    // 匹配 数字
    public static final String REGEX_JUST_NUMBER = "[0-9]{1,9}";
    // 匹配10亿以内的两位小数点
    public static final String REGEX_TWO_DECIMAL = "[0-9]{1,10}(.[0-9]{1,2})?";
    // 优惠折扣
    public static final String REGEX_MSC_DISCOUNT = "[0-9]{1}(.[0-9]{1,2})?";

    /**
     * An optional "+" with one or two digits, then eleven digits starting 1[3-9]; for example,
     * "+8613812345678" matches.
     */
    public static final String REGEX_INTERNATIONAL_PHONE = "(\\+[0-9]{1,2})?[1][3-9][0-9]{9}";
    public static final String REGEX_SIMPLE_PHONE = "[1][3-9][0-9]{9}";

    public static final String REGEX_GET_MONEY_OVER_TEN_THOUSAND = "[0-9]*.[0-9]{1,2}";

    /**
     * 解析 剪切板的 内容
     * @param resource 输入的字符串
     */
    public static String charSeparator(String resource , String regex){
        String isFlag = "";
        // With DOTALL, "." also matches line breaks; find returns the first match anywhere in the
        // string, or null (not "") when nothing matches.
        Pattern pattern = Pattern.compile(regex, Pattern.DOTALL);
        Matcher matcher = pattern.matcher(resource);
        if (matcher.find()) {
            isFlag = matcher.group();
            return isFlag;
        }
        return null;
    }


    /**
     * 校验字符串是否完整匹配正则
     */
    public static boolean checkRegex(String number, String regex) {
        // Pattern.matches needs the whole string to match, so "12a" fails [0-9]{1,9}.
        return Pattern.matches(regex, number);
    }

    /**
     *
     * @param number 截取包含.的数字 如 是.0 去 .0 是.110 去掉0
     */
    public static String removeSurplus(String number) {
        // Trims only when a dot appears after the first character. "12.500" becomes "12.5", "3.00"
        // becomes "3", and "100" and ".50" are left unchanged.
        if (number.indexOf(".") > 0) {
            //正则表达
            number = number.replaceAll("0+?$", "");//去掉后面无用的零
            number = number.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
        }
        return number;
    }
}
