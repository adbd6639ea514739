/*
 * Loads stock analysis data for a shop and turns SKU rows into a size-by-colour table for an
 * IStockAnalyseListFragmentView. getStockListInfo looks up the shop on a background task before
 * paging stock details. getDetail fetches per-SKU data for one goods item and time span. Both
 * report through message codes that processMainHandleMessage maps onto view calls after closing
 * the loading dialog. getTitleData and getContentData build the header and body rows of the same
 * grid, and getIndexInsert finds where a size label belongs among ordered sizes.
 */
package com.mivivio.app.shop.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.interfaceview.IStockAnalyseListFragmentView;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.GoodsStockTimeInfo;
import com.mivivio.mark.model.entity.GoodsStockTimeSkuInfo;
import com.mivivio.mark.model.entity.ShopInfo;
import com.mivivio.mark.model.manager.GoodsManager;
import com.mivivio.mark.model.manager.NetManager;
import com.mivivio.mark.model.manager.ShopManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StockAnalyseDetailListFragmentPresenter extends BasePresenter {
    private static final int GET_INFO_SUCCESS = 21112;
    private static final int GET_INFO_FAILED = 21113;
    private static final int GET_DETAIL_SUCCESS = 21114;
    private IStockAnalyseListFragmentView couponListFragmentView;

    public StockAnalyseDetailListFragmentPresenter(IStockAnalyseListFragmentView couponListFragmentView) {
        super(couponListFragmentView);
        this.couponListFragmentView = couponListFragmentView;
    }


    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        couponListFragmentView.dismissLoadDialog();
        switch (msg.what) {
            case GET_INFO_SUCCESS:
                couponListFragmentView.getCashInfoSuccess((Object[]) msg.obj);
                break;
            case GET_INFO_FAILED:
                couponListFragmentView.getCashInfoFailed();
                break;
            case GET_DETAIL_SUCCESS:
                // The unchecked cast relies on goodsStockDataSku passing an ArrayList of
                // GoodsStockTimeSkuInfo to onSuccess.
                couponListFragmentView.getDetailSuccess((ArrayList<GoodsStockTimeSkuInfo>) msg.obj);
                break;
        }
    }

    public void getStockListInfo(final int pageCount, final String type, final String contentKey, final String st, final String et) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // shopDetail runs inside the background task. A null shop ends the load as a
                // failure before any stock request is made.
                ShopInfo shopInfo=ShopManager.shopDetail();
                if(shopInfo==null){
                    sendMainHandlerMessage(GET_INFO_FAILED,null);
                    return;
                }
                GoodsManager.goodsStockDataDetail(shopInfo.shop_id,contentKey, pageCount + "",st,et, new NetManager.IApiRequestCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        Object[] objects = new Object[]{object, type};
                        sendMainHandlerMessage(GET_INFO_SUCCESS, objects);
                    }

                    @Override
                    public void onResponseError(String msg) {
                        sendMainHandlerMessage(msg_what_api_request_error, msg);
                    }

                    @Override
                    public void onFail() {
                        sendMainHandlerMessage(GET_INFO_FAILED,null);
                    }
                });
            }
        });

    }

    /**
     * Unlike getStockListInfo, this shows the loading dialog itself and takes the shop id from
     * goodsInfo instead of looking up the shop. The time span comes from stockTimeItem.st and et.
     */
    public void getDetail(final GoodsStockTimeInfo.item stockTimeItem,GoodsInfo goodsInfo,final String option) {
        couponListFragmentView.showLoadDialog(R.string.loading);
        GoodsManager.goodsStockDataSku(goodsInfo.shop_id,goodsInfo.goods_id,option,stockTimeItem.st,stockTimeItem.et, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object object) {
                sendMainHandlerMessage(GET_DETAIL_SUCCESS, object);
            }

            @Override
            public void onResponseError(String msg) {
                sendMainHandlerMessage(msg_what_api_request_error, msg);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(GET_INFO_FAILED,null);
            }
        });
    }


    /**
     * 表头：首列为空，其后为颜色
     */
    public ArrayList<String> getTitleData(ArrayList<String> colorTitle){
        ArrayList<String> data=new ArrayList<>();
        // The empty first cell sits above the size column. So the header has one more entry than
        // colorTitle, matching the length of each row from getContentData.
        data.add("");

        for (int i = 0; i <colorTitle.size() ; i++) {
            data.add(colorTitle.get(i));
        }

        return data;
    }

    /**
     * 每行以尺码开头，按颜色填入匹配的SKU数据，无匹配时为空
     */
    public ArrayList<ArrayList<String>> getContentData(ArrayList<String> colorTitle,ArrayList<String> sizeTitle,ArrayList<GoodsStockTimeSkuInfo> list,String option){
        ArrayList<ArrayList<String>> data=new ArrayList<>();

        // Example: sizeTitle [S], colorTitle [red, blue], option "A" and one item with one "3",
        // two "5" and option_name {"color":"red","size":"S"} give the row [S, A-3-5, ""]. Every
        // item is scanned for every size and colour pair.
        for (String sizeT:sizeTitle){
            ArrayList<String> rowData=new ArrayList<>();
            rowData.add(sizeT);
            for (String colorT:colorTitle){
                boolean isAddItem=false;
                for (GoodsStockTimeSkuInfo item:list){
                    String colorV="";
                    String sizeV="";
                    try {
                        // Items whose one or two is empty or "0" never fill a cell, even when
                        // their colour and size match.
                        if(!TextUtils.isEmpty(item.one)&&!TextUtils.isEmpty(item.two)&&
                                !item.one.equals("0")&&!item.two.equals("0")){
                            // A JSONException from an unparsable option_name is printed and only
                            // that item is skipped. A missing color or size key leaves the value
                            // empty, which matches only an empty title.
                            JSONObject jsonObject=new JSONObject(item.option_name);
                            if (jsonObject.has("color")) {
                                colorV = jsonObject.getString("color");
                            }
                            if (jsonObject.has("size")) {
                                sizeV = jsonObject.getString("size");
                            }

                            if(colorV.equals(colorT)&&sizeV.equals(sizeT)){
                                isAddItem=true;
                                rowData.add(option+"-"+item.one+"-"+item.two );
                                // Only the first matching item fills a cell; later items with the
                                // same colour and size are ignored.
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if(!isAddItem) {
                    // Padding keeps one cell per colour in every row, so columns stay aligned with
                    // the header.
                    rowData.add("");
                }
            }

            data.add(rowData);
        }

        return data;
    }

    /**
     * 按"码"前的数字比较，确定插入的位置
     */
    public int getIndexInsert(String name,ArrayList<String> titleNames){
        // parseInt throws NumberFormatException if name holds anything but digits once 码 is
        // removed.
        int size=Integer.parseInt(name.replace("码",""));
        int index=0;

        for (int i = 0; i <titleNames.size() ; i++) {
            String titleName=titleNames.get(i);

            // Titles without 码 are passed over. The result is one past the last smaller title: for
            // 38码 in ["", 36码, 38码, 40码] only 36码 at 1 is smaller, so 2 is returned and the new
            // entry goes before the equal 38码. With no smaller title the result is 0.
            if(titleName.contains("码")){
                int titleSize=Integer.parseInt(titleName.replace("码",""));

                if(size>titleSize){
                    index=i+1;
                }
            }
        }

        return index;
    }



}
