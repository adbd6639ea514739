/*
 * Fetches shops, goods, addresses, orders, coupons and shop info through NetManager, each method
 * first taking the current UserInfo from UserManager. Image fields from the server are rewritten
 * before return: OSS paths become URLs from OssWorker.getObjectUrl, and other paths are kept.
 * Order details go through CacheManager for 60 seconds under a key built from the order alias and
 * buyer id, and orderCancel and orderOk blank that entry on success so the next detail read
 * fetches again.
 */
package com.mivivio.mark.model.manager;

import com.mivivio.mark.model.entity.FileInfo;
import com.mivivio.mark.model.entity.GoodsOnceBuyInfo;
import com.mivivio.mark.model.entity.OrderDetailInfo;
import com.mivivio.mark.model.entity.ShopInfo;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.entity.cAddressInfo;
import com.mivivio.mark.model.entity.cCouponList;
import com.mivivio.mark.model.entity.cOrderListInfo;
import com.mivivio.mark.model.entity.cShopFavoriteInfo;
import com.mivivio.mark.model.entity.cShopGoodsInfo;
import com.mivivio.mark.model.worker.OssWorker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

public class CustomerManager {
    /**
     * Only non-empty shoppic values that FileInfo reports as OSS files are replaced; others pass
     * through unchanged.
     */
    public static cShopFavoriteInfo shopFavorite(String keyword) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        cShopFavoriteInfo favoriteInfo = NetManager.cShopFavorite(userInfo, keyword);
        if (favoriteInfo != null && !favoriteInfo.items.isEmpty()) {
            for (cShopFavoriteInfo.item item : favoriteInfo.items) {
                if (item.shoppic != null && !item.shoppic.isEmpty()) {
                    FileInfo fileInfo = new FileInfo(item.shoppic);
                    if (fileInfo.isOssFile()) {
                        item.shoppic = OssWorker.getObjectUrl(userInfo, fileInfo);
                    }
                }
            }
        }
        return favoriteInfo;
    }
    /**
     * Collapses each item's image, a JSON list of paths, to its first entry: OSS paths become
     * object URLs, others become the FileInfo path filename.
     */
    public static cShopGoodsInfo shopGoods(String shop_id, String keyword){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        cShopGoodsInfo goodsInfo = NetManager.shopGoods(userInfo,shop_id,keyword);
        if (goodsInfo != null && !goodsInfo.items.isEmpty()){
            for (cShopGoodsInfo.item item : goodsInfo.items){
                ArrayList<FileInfo> imageList = item.getImageList();
                // items without a parsable image list keep their image as is
                if (imageList == null) {
                    continue;
                }
                for (FileInfo fileInfo : imageList){
                    if(fileInfo.isOssFile()){
                        item.image = OssWorker.getObjectUrl(userInfo, fileInfo);
                    }else{
                        item.image = fileInfo.getPathFilename();
                    }
                    // Only the first image is used, so an item with several paths ends with one.
                    break;
                }

            }
        }
        return goodsInfo;
    }
    /**
     * The address methods below pass the current user straight through to NetManager.
     */
    public static ArrayList<cAddressInfo> addressList(){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return  NetManager.cAddressList(userInfo);
    }

    public static cAddressInfo addressInfo(String address_id){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return  NetManager.cAddressInfo(userInfo,address_id);
    }
    public static boolean addressAdd(cAddressInfo addressInfo){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.cAddressAdd(userInfo,addressInfo);
    }
    /**
     * An address without a non-empty address_id returns false without any network call.
     */
    public static boolean addressUpdate(cAddressInfo addressInfo){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if(addressInfo.address_id!=null&&!addressInfo.address_id.equals("")){
            return  NetManager.cAddressUpdate(userInfo,addressInfo);
        }
        return false;
    }
    public static boolean addressDel(String address_id){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.cAddressDelete(userInfo,address_id);
    }
    //order

    public static cOrderListInfo orderList(String buyer,String status){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.cOrderList(userInfo,buyer,status);
    }
    /**
     * Reads the cached detail first; on a hit it is parsed with Gson, and a parse failure leaves
     * the fresh empty OrderDetailInfo. On a miss it fetches, resolves thumbnails, caches and
     * returns the result, or returns null without caching when the fetch gives null.
     */
    public static OrderDetailInfo cOrderDetail(String order_num_alias,String buyersId){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        OrderDetailInfo orderDetail = new OrderDetailInfo();
        // e.g. alias A1 and buyer 7 give cOrderdetail_A1_7; orderCancel and orderOk build the same
        // key.
        String key = "cOrderdetail_"+order_num_alias+"_"+buyersId;
        String json = CacheManager.get(key,60000L);
        // An empty cached string, as written by orderCancel and orderOk, counts as a miss.
        if(json!=null&&!json.equals("")){
            try{
                Gson gson = new Gson();
                orderDetail = gson.fromJson(json,OrderDetailInfo.class);
            }catch(Exception e){
            }
        }else{
            orderDetail =  NetManager.cOrderDetail(userInfo, order_num_alias,buyersId);
            if (orderDetail != null){
                if(orderDetail.goods != null && !orderDetail.goods.isEmpty()){
                    for (OrderDetailInfo.goodsDetail item : orderDetail.goods){
                        if(item.image!=null&&!item.image.isEmpty()){
                            try{
                                Gson gson = new Gson();
                                ArrayList<String> arrayList = gson.fromJson(item.image,new TypeToken<ArrayList<String>>(){}.getType());
                                // Only the first path is used; it sets both the item thumbnail and
                                // the order thumbnail, so the order ends with the thumbnail of the
                                // last goods item that has an image.
                                for (String path:arrayList) {
                                    FileInfo fileInfo = new FileInfo(path);
                                    if(fileInfo.isOssFile()){
                                        item.thumb_img = OssWorker.getObjectUrl(userInfo,fileInfo);
                                        orderDetail.order.thumb_img = item.thumb_img;
                                    }else{
                                        item.thumb_img  = path;
                                        orderDetail.order.thumb_img  = path;
                                    }
                                    break;
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Stores orderDetail.toString(), which the hit branch above parses back with Gson.
                CacheManager.set(key,orderDetail.toString(),null);
            }


        }

        return orderDetail;
    }
    /**
     * On success the cached detail for this order is overwritten with an empty string, which
     * cOrderDetail treats as a miss.
     */
    public static boolean orderCancel(String order_num_alias,String buyerId){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        boolean isok = NetManager.cOrderCancel(userInfo,order_num_alias,buyerId);
        if(isok){
            String key = "cOrderdetail_"+order_num_alias+"_"+buyerId;
            CacheManager.set(key,"",null);
            return true;
        }
        return false;
    }
    /**
     * Same cache clearing as orderCancel, applied when NetManager.cOrderOk succeeds.
     */
    public static boolean orderOk(String order_num_alias,String buyerId){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        boolean isok =  NetManager.cOrderOk(userInfo,order_num_alias,buyerId);
        if(isok){
            String key = "cOrderdetail_"+order_num_alias+"_"+buyerId;
            CacheManager.set(key,"",null);
            return true;
        }
        return false;
    }
    public static  Map<String,String> couponNum(){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.cCouponNum(userInfo);

    }
    public static  cCouponList couponList(String buyersId, String type){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.cCouponList(userInfo,buyersId,type);
    }
    public static  ShopInfo shopInfo(String uid){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.shopInfo(userInfo, uid);
    }
    public static GoodsOnceBuyInfo goodsOnceBuy(String id){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.goodsOnceBuy(userInfo, id);
    }

}
