/*
 * Wraps the withdrawal, income and cash-out network calls, each fetching the current UserInfo from
 * UserManager first and passing it to the matching NetManager method. The summary and list methods
 * return their result directly, while cashAdd and cashToWx hand a callback to NetManager and
 * return nothing.
 */
package com.mivivio.mark.model.manager;

import com.mivivio.mark.model.entity.IncomeInfo;
import com.mivivio.mark.model.entity.TradingIncomeInfo;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.entity.WithdrawInfo;

public class CashManager {
    public static WithdrawInfo withDrawTotal(){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.withDrawTotal(userInfo);
    }
    /**
     * page is forwarded unchanged; how pages are numbered is left to NetManager.
     */
    public static WithdrawInfo withDrawList(int page){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.withDrawList(userInfo,page);
    }
    public static IncomeInfo incomeList(int page){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.incomeList(userInfo,page);
    }
    public static TradingIncomeInfo tradingIncomeInfo(int page){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.tradingIncomeList(userInfo,page);
    }


    public static  void cashAdd(String total, NetManager.IApiRequestCallback apiRequestCallback){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        NetManager.cashAdd(userInfo,total,apiRequestCallback);
    }
    public static  void cashToWx(String logID,NetManager.IApiRequestCallback apiRequestCallback){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        NetManager.cashToWx(userInfo,logID,apiRequestCallback);

    }

}
