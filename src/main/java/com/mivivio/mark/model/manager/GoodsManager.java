/*
 * Static helpers that load, create, edit and report on a shop's goods for the user returned by
 * UserManager. Some methods call NetManager and return its result directly. The others build a
 * parameter map, sign it with NetworkUtils and post it through OkHttpUtils, then report to a
 * NetManager.IApiRequestCallback. Goods details and the goods config are cached in CacheManager as
 * strings keyed "goods_info_<goods id>" and "goods_config_<shop id>". Successful edits rewrite the
 * goods entry, and group changes blank the config entry so the next read fetches it again. List
 * results have each item's image replaced by a URL built by OssWorker.
 */
package com.mivivio.mark.model.manager;

import android.text.TextUtils;

import com.mivivio.mark.common.net.IOkHttpCallback;
import com.mivivio.mark.common.net.OkHttpUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.NetworkUtils;
import com.mivivio.mark.model.entity.FileInfo;
import com.mivivio.mark.model.entity.GoodsConfigInfo;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.GoodsListInfo;
import com.mivivio.mark.model.entity.GoodsMetaInfo;
import com.mivivio.mark.model.entity.GoodsSkuSearchInfo;
import com.mivivio.mark.model.entity.GoodsStockListInfo;
import com.mivivio.mark.model.entity.GoodsStockTimeDetailInfo;
import com.mivivio.mark.model.entity.GoodsStockTimeInfo;
import com.mivivio.mark.model.entity.GoodsStockTimeSkuInfo;
import com.mivivio.mark.model.entity.GoodsStockTotalInfo;
import com.mivivio.mark.model.entity.UrlInfo;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.exception.GoodsImportException;
import com.mivivio.mark.model.exception.ResponseException;
import com.mivivio.mark.model.worker.GoodsWorker;
import com.mivivio.mark.model.worker.OssWorker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Holds no state of its own: every method is static and reads the current user again on each call,
 * so a change of user takes effect on the next call.
 */
public class GoodsManager {
    /**
     * Fetches one page of goods filtered by status, then fills in each item's image field before
     * returning the same object, or null when NetManager returns null.
     */
    public static GoodsListInfo getGoodsListAll(int page, String status) throws IOException {
        // Page 0 is treated as the first page, so pages count from 1; any other value, negative
        // included, is passed on unchanged.
        if (page == 0)
            page = 1;

        // The user is passed to NetManager and OssWorker as returned, with no null check here.
        UserInfo userinfo = UserManager.getInstance().getUserInfo();
        GoodsListInfo goodsListInfo = NetManager.goodsList(userinfo, page, status);
        if (goodsListInfo != null) {
            ArrayList<GoodsListInfo.item> items = goodsListInfo.items;
            for (GoodsListInfo.item item : items) {
                ArrayList<FileInfo> fileInfos = item.getImageList();
                if (fileInfos != null) {
                    // only the first image is used as the list thumbnail
                    for (FileInfo fileInfo : fileInfos) {
                        // OSS-hosted files get a URL from OssWorker.getObjectUrl, which also takes
                        // the user; any other file goes through getSelfAdaptationUrl without it.
                        if (fileInfo.isOssFile()) {
                            item.image = OssWorker.getObjectUrl(userinfo, fileInfo);
                        } else {
                            item.image = OssWorker.getSelfAdaptationUrl(fileInfo);
                        }
                        // If an item's image list is empty, the loop body never runs and
                        // item.image keeps the value it had when NetManager returned the list.
                        break;
                    }
                }
            }
        }
        return goodsListInfo;
    }

    /**
     * Same flow as getGoodsListAll, but NetManager filters by category and keyword as well as
     * status; thumbnails are resolved the same way, one image per item.
     */
    public static GoodsListInfo getGoodsListByCategory(String status, String category, String keyword, int page) throws IOException {
        if (page == 0)
            page = 1;

        UserInfo userinfo = UserManager.getInstance().getUserInfo();
        GoodsListInfo goodsListInfo = NetManager.goodsListByCategory(userinfo, status, category, keyword, page);
        if (goodsListInfo != null) {
            ArrayList<GoodsListInfo.item> items = goodsListInfo.items;
            for (GoodsListInfo.item item : items) {
                ArrayList<FileInfo> fileInfos = item.getImageList();
                if (fileInfos != null) {
                    for (FileInfo fileInfo : fileInfos) {
                        if (fileInfo.isOssFile()) {
                            item.image = OssWorker.getObjectUrl(userinfo, fileInfo);
                        } else {
                            item.image = OssWorker.getSelfAdaptationUrl(fileInfo);
                        }
                        break;
                    }
                }
            }
        }
        return goodsListInfo;
    }

    /**
     * Synchronous add that returns false on a null goods or user, on any empty option name, or on
     * a failed image step; otherwise it returns NetManager.goodsAdd's result.
     */
    public static boolean addGoods(GoodsInfo goodsInfo) {
        if (goodsInfo == null)
            return false;

        UserInfo userinfo = UserManager.getInstance().getUserInfo();
        if (userinfo == null) return false;

        // Option names are checked only when there is more than one option. For example, one
        // option with an empty typeName passes, but two options with one empty name return false.
        if (goodsInfo.typeList.size() > 1) {
            for (GoodsInfo.goodsOption option : goodsInfo.typeList) {
                // The empty branch lets the loop continue; only an empty name leaves it early.
                if (!option.typeName.isEmpty())
                    ;
                else return false;
            }
        }

        // Images are processed before the add request; if processImage returns false, no add
        // request is made.
        if (!GoodsWorker.processImage(userinfo, goodsInfo))
            return false;
        return NetManager.goodsAdd(userinfo, goodsInfo);
    }

    /**
     * Synchronous edit with no option checks and no null check on the goods or user; the goods
     * cache entry is rewritten only when goodsUpdate reports success.
     */
    public static boolean editGoods(GoodsInfo goodsInfo) {
        boolean isModify = false;
        UserInfo userinfo = UserManager.getInstance().getUserInfo();
        if (!GoodsWorker.processImage(userinfo, goodsInfo))
            return false;
        isModify = NetManager.goodsUpdate(userinfo, goodsInfo);
        if (isModify) {
            // Same key format as getGoodsInfo, so a later getGoodsInfo call for this id returns
            // the edited values from the cache instead of fetching.
            String info_cache_key = "goods_info_" + goodsInfo.goods_id;
            CacheManager.set(info_cache_key, goodsInfo.toString(), null);
        }
        return isModify;
    }

    /**
     * Asynchronous add. Validation failures call onResponseError and return before any request is
     * made; the network outcome arrives later through the OkHttp callback. The user is checked
     * before the goods here, which is the reverse of the synchronous version.
     */
    public static void addGoods(final GoodsInfo goodsInfo, final NetManager.IApiRequestCallback callback) {
        UserInfo userinfo = UserManager.getInstance().getUserInfo();
        if (userinfo == null) {
            callback.onResponseError("用户错误");
            return;
        }
        if (goodsInfo == null) {
            callback.onResponseError("商品参数错误");
            return;
        }
        // Same rule as the synchronous add: empty option names are rejected only when there are
        // two or more options.
        if (goodsInfo.typeList.size() > 1) {
            for (GoodsInfo.goodsOption option : goodsInfo.typeList) {
                if (!option.typeName.isEmpty())
                    ;
                else {
                    callback.onResponseError("请检查型号是否填写正确");
                    return;
                }
            }
        }
        // Runs after all checks, so a rejected add never reaches the image step.
        if (!GoodsWorker.processImage(userinfo, goodsInfo)) {
            callback.onResponseError("图片上传失败");
            return;
        }

        // Each form field is a string; GoodsInfo getters supply detail, image and typeList in the
        // form the server receives.
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("token", userinfo.token.trim());
        postParams.put("name", goodsInfo.name);
        postParams.put("categoryId", goodsInfo.categoryId);
        postParams.put("currency_id", goodsInfo.currency_id);
        postParams.put("classification", goodsInfo.classification);
        // Concatenation turns the int flag into text, for example 1 becomes "1".
        postParams.put("isOnSale", "" + goodsInfo.isOnSale);
        postParams.put("payment", goodsInfo.payment);
        postParams.put("model", goodsInfo.model);
        postParams.put("goodstype", goodsInfo.goodstype);
        postParams.put("detail", goodsInfo.getDetail());
        postParams.put("image", goodsInfo.getImage());
        postParams.put("typeList", goodsInfo.getTypeListJson());
        // Weight and weight_id are sent only on add; the update request below does not include
        // them.
        postParams.put("weight", goodsInfo.weight);
        postParams.put("weight_id", goodsInfo.weight_id);

        // generateSignatureNew receives the finished map, so any new field belongs above this
        // call.
        NetworkUtils.generateSignatureNew(postParams);
        String url = NetManager._requestUrl("/goods/add");
        // The body reaches onSuccess as an Object and is cast to String. The callback's outcome is
        // exactly one of onSuccess with the new goods id, onResponseError, or onFail.
        OkHttpUtils.getInstance().post(url, postParams, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response_or_null, Object object) {
                try {
                    String jsonStr = (String) object;
                    // parseJsonObjectData can throw ResponseException, which is turned into
                    // onResponseError with the server's message.
                    jsonStr = NetManager.parseJsonObjectData(jsonStr);
                    if (!TextUtils.isEmpty(jsonStr)) {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // A response counts as success only when its data has goods_id; empty data
                        // or a missing key falls through to onFail.
                        if (jsonObject.has("goods_id")) {
                            callback.onSuccess(jsonObject.getString("goods_id"));
                            return;
                        }
                    }
                } catch (ResponseException e) {
                    callback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFail();
            }

        });

    }

    /**
     * Asynchronous edit. When there are several options and the goods is on sale, it checks price
     * and total stock before uploading images and posting to /goods/update. The option-name check
     * applies whatever the sale state.
     */
    public static void editGoods(final GoodsInfo goodsInfo, final NetManager.IApiRequestCallback callback) {
        UserInfo userinfo = UserManager.getInstance().getUserInfo();
        if (goodsInfo.typeList.size() > 1) {
            // stock adds up the stock of every option whose stock parsed, so after the loop it is
            // 0 only when no option has stock or none parsed; price holds the last parsed price.
            int stock = 0, price = 0;
            for (GoodsInfo.goodsOption option : goodsInfo.typeList) {
                // Price and stock are checked only for goods on sale (isOnSale == 1). For example,
                // stocks "3", "x", "0" with prices "10", "5", "7" give stock 3 and price 7: the
                // second option throws at its stock, so it adds nothing and skips its price check.
                // The edit passes.
                if (goodsInfo.isOnSale == 1) {
                    try {
                        // A stock or price that is not a number throws here and is ignored by the
                        // empty catch, so that option skips the price check and adds no stock. If
                        // price parses but stock does not, price also keeps its earlier value.
                        stock += Integer.parseInt(option.stock);
                        price = Integer.parseInt(option.price);
                        // A price of exactly 0 stops the edit at once, but only for an option
                        // whose stock parsed, because the stock parse runs first.
                        if (price == 0) {
                            callback.onResponseError("请检查价格是否为空");
                            return;
                        }
                    } catch (Exception e) {
                    }
                }
                // Unlike the stock and price checks, this name check also runs for goods that are
                // not on sale.
                if (!option.typeName.isEmpty())
                    ;
                else {
                    callback.onResponseError("请检查型号是否填写正确");
                    return;
                }
            }
            // The edit is rejected when the options' stocks add up to 0.
            if (goodsInfo.isOnSale == 1 && stock == 0) {
                callback.onResponseError("请检查库存是否为空");
                return;
            }
        }
        // Runs only after the option checks pass, so a rejected edit leaves the images untouched.
        if (!GoodsWorker.processImage(userinfo, goodsInfo)) {
            callback.onResponseError("图片上传失败");
            return;
        }

        // The update request carries goods_id to name the goods; otherwise the fields match the
        // add request, minus weight and weight_id.
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("token", userinfo.token.trim());
        postParams.put("goods_id", goodsInfo.goods_id);
        postParams.put("name", goodsInfo.name);
        postParams.put("categoryId", goodsInfo.categoryId);
        postParams.put("currency_id", goodsInfo.currency_id);
        postParams.put("classification", goodsInfo.classification);
        postParams.put("payment", goodsInfo.payment);
        postParams.put("model", goodsInfo.model);
        postParams.put("goodstype", goodsInfo.goodstype);
        postParams.put("isOnSale", "" + goodsInfo.isOnSale);
        postParams.put("detail", goodsInfo.getDetail());
        postParams.put("image", goodsInfo.getImage());
        postParams.put("typeList", goodsInfo.getTypeListJson());

        NetworkUtils.generateSignatureNew(postParams);
        String url = NetManager._requestUrl("/goods/update");
        OkHttpUtils.getInstance().post(url, postParams, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response_or_null, Object object) {
                try {
                    String jsonStr = (String) object;
                    jsonStr = NetManager.parseJsonObjectData(jsonStr);
                    if (!TextUtils.isEmpty(jsonStr)) {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        if (jsonObject.has("goods_id")) {
                            // The cache gets the locally edited goodsInfo, not the server's reply;
                            // the reply is used only for its goods_id.
                            String info_cache_key = "goods_info_" + goodsInfo.goods_id;
                            CacheManager.set(info_cache_key, goodsInfo.toString(), null);
                            callback.onSuccess(jsonObject.getString("goods_id"));
                            return;
                        }
                    }
                } catch (ResponseException e) {
                    callback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFail();
            }

        });

    }

    /**
     * Passes the given JSON string to NetManager.goodsDel unchanged. The goods cache entries are
     * not cleared here.
     */
    public static boolean delGoods(String jsonStr) {
        UserInfo userinfo = UserManager.getInstance().getUserInfo();
        return NetManager.goodsDel(userinfo, jsonStr);
    }

    /**
     * Passes the import content to NetManager.goodsImport and returns its string result as is.
     */
    public static String importGoods(String content) {
        UserInfo userinfo = UserManager.getInstance().getUserInfo();
        return NetManager.goodsImport(userinfo, content);
    }

    /**
     * Returns NetManager.goodsImportStatus's result for the given id; GoodsImportException from
     * that call reaches the caller.
     */
    public static String importGoodsStatus(String id) throws GoodsImportException {
        UserInfo userinfo = UserManager.getInstance().getUserInfo();
        return NetManager.goodsImportStatus(userinfo, id);
    }

    /**
     * Reads the goods from the cache first, using the CacheManager.cacheKeeps age. The key holds
     * only the goods id, so shop_id affects only the network fetch, not the lookup.
     */
    public static GoodsInfo getGoodsInfo(String shop_id, String goods_Id) {
        UserInfo userinfo = UserManager.getInstance().getUserInfo();
        String info_cache_key = "goods_info_" + goods_Id;
        String cacheValue = CacheManager.get(info_cache_key, CacheManager.cacheKeeps);
        GoodsInfo goodsInfo = null;
        // A null or empty cached value counts as a miss; any other value is trusted and parsed.
        if (cacheValue == null || cacheValue.isEmpty()) {
            goodsInfo = NetManager.goodsInfo(userinfo, shop_id, goods_Id);
            // processOssImage runs before the goods are stored, and a cache hit does not run it
            // again. toString() must produce text that Gson can read back as GoodsInfo.
            GoodsWorker.processOssImage(userinfo, goodsInfo);
            // A null result from NetManager is not cached and is returned as null.
            if (goodsInfo != null) {
                CacheManager.set(info_cache_key, goodsInfo.toString(), null);
            }
        } else {
            // Cache hits are rebuilt with Gson from the stored string; there is no network call on
            // this path.
            Gson gson = new Gson();
            goodsInfo = gson.fromJson(cacheValue, GoodsInfo.class);
        }
        return goodsInfo;
    }

    /**
     * Fetches several goods in one call; the id list is joined by CommUtils.implode with a comma
     * separator. Each returned goods gets processOssImage; the results are not cached.
     */
    public static ArrayList<GoodsInfo> getGoodsInfoBatch(String shop_id, ArrayList<String> goodsArrayList) {
        UserInfo userinfo = UserManager.getInstance().getUserInfo();
        String goodsIdStr = CommUtils.implode(",", goodsArrayList);
        ArrayList<GoodsInfo> goodsInfolist = NetManager.goodsInfoBatch(userinfo, shop_id, goodsIdStr);
        if (goodsInfolist != null && !goodsInfolist.isEmpty()) {
            for (GoodsInfo goodsinfo : goodsInfolist) {
                GoodsWorker.processOssImage(userinfo, goodsinfo);
            }
        }
        return goodsInfolist;
    }

    /**
     * Passes the model through to NetManager.goodsProductIds and returns its list unchanged.
     */
    public static ArrayList<String> getProductIds(String goods_model) {
        UserInfo userinfo = UserManager.getInstance().getUserInfo();
        return NetManager.goodsProductIds(userinfo, goods_model);
    }

    /**
     * Passes the model through to NetManager.goodsProducts and returns its list unchanged.
     */
    public static ArrayList<GoodsMetaInfo> getProducts(String goods_model) {
        UserInfo userinfo = UserManager.getInstance().getUserInfo();
        return NetManager.goodsProducts(userinfo, goods_model);
    }

    /**
     * Returns the goods config from a cache keyed by shop id, or from the network on a miss. A
     * failed Gson parse of the cached value leaves the freshly built empty GoodsConfigInfo as the
     * result. On a miss, NetManager's result replaces it, even when that result is null.
     */
    public static GoodsConfigInfo getGoodsConfig() {
        GoodsConfigInfo goodsConfigInfo = new GoodsConfigInfo();
        UserInfo userinfo = UserManager.getInstance().getUserInfo();
        String info_cache_key = "goods_config";
        try {
            // A NullPointerException while reading the shop id leaves the key as plain
            // "goods_config".
            info_cache_key = info_cache_key + "_" + ShopManager.shopDetail().shop_id;
        } catch (NullPointerException e) {
        }
        // cached for one hour
        String cacheValue = CacheManager.get(info_cache_key, 3600000L);
        // An empty string is a miss, which is how the group methods below force a refetch.
        if (cacheValue == null || cacheValue.equals("")) {
            goodsConfigInfo = NetManager.goodsConfigInfo(userinfo);
            if (goodsConfigInfo != null) {
                // Only a non-null config is stored, so a failed fetch is retried on the next call.
                CacheManager.set(info_cache_key, goodsConfigInfo.toString(), null);
            }
        } else {
            try {
                Gson gson = new Gson();
                goodsConfigInfo = gson.fromJson(cacheValue, GoodsConfigInfo.class);
            } catch (Exception e) {

            }
        }
        return goodsConfigInfo;
    }

    /**
     * Adds a goods group through NetManager. On success, meaning a non-null id, it blanks the
     * goods config cache so the next getGoodsConfig fetches the new group list.
     */
    public static String goodsGroupAdd(String str) {
        UserInfo userinfo = UserManager.getInstance().getUserInfo();
        String group_id = NetManager.shopGroupAdd(userinfo, str);
        if (group_id != null) {
            // The key must be built exactly as in getGoodsConfig, or the stale entry would
            // survive.
            String info_cache_key = "goods_config";
            try {
                info_cache_key = info_cache_key + "_" + ShopManager.shopDetail().shop_id;
            } catch (NullPointerException e) {
            }
            CacheManager.set(info_cache_key, "", null);
        }
        return group_id;
    }

    /**
     * Renames a group; the config cache is blanked only when NetManager reports success, with the
     * key built as in getGoodsConfig.
     */
    public static boolean goodsGroupUpdate(String group_id, String group_name) {
        boolean rst = false;
        UserInfo userinfo = UserManager.getInstance().getUserInfo();
        rst = NetManager.shopGroupUpdate(userinfo, group_id, group_name);
        if (rst) {
            String info_cache_key = "goods_config";
            try {
                info_cache_key = info_cache_key + "_" + ShopManager.shopDetail().shop_id;
            } catch (NullPointerException e) {
            }
            CacheManager.set(info_cache_key, "", null);
        }
        return rst;
    }

    /**
     * Deletes a group; as with update, the config cache is blanked only on success, so a failed
     * delete keeps the cached list.
     */
    public static boolean goodsGroupDel(String group_id) {
        boolean rst = false;
        UserInfo userinfo = UserManager.getInstance().getUserInfo();
        rst = NetManager.shopGroupDel(userinfo, group_id);
        if (rst) {
            String info_cache_key = "goods_config";
            try {
                info_cache_key = info_cache_key + "_" + ShopManager.shopDetail().shop_id;
            } catch (NullPointerException e) {
            }
            CacheManager.set(info_cache_key, "", null);
        }
        return rst;
    }

    /**
     * Returns null without a request when either id is empty; otherwise returns
     * NetManager.goodsShare's result.
     */
    public static UrlInfo getShareUrl(String shop_id, String goods_id) {
        if (!shop_id.isEmpty() && !goods_id.isEmpty()) {
            UserInfo userinfo = UserManager.getInstance().getUserInfo();
            return NetManager.goodsShare(userinfo, shop_id, goods_id);
        }
        return null;
    }

    /**
     * Posts to /report/goodsstocklog for one goods and page, then parses the data into
     * GoodsStockListInfo. The page string is sent as given: unlike the list methods, 0 is not
     * mapped to 1.
     */
    public static void goodsStockLog(final String shop_id, final String goods_id, final String page, final NetManager.IApiRequestCallback callback) {
        UserInfo userinfo = UserManager.getInstance().getUserInfo();

        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("token", userinfo.token.trim());
        postParams.put("shop_id", shop_id);
        postParams.put("goods_id", goods_id);
        postParams.put("page", page);

        NetworkUtils.generateSignatureNew(postParams);
        String url = NetManager._requestUrl("/report/goodsstocklog");
        OkHttpUtils.getInstance().post(url, postParams, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response_or_null, Object object) {
                try {
                    String jsonStr = (String) object;
                    jsonStr = NetManager.parseJsonObjectData(jsonStr);
                    // Empty data after parseJsonObjectData falls through to onFail instead of
                    // yielding an empty result.
                    if (!TextUtils.isEmpty(jsonStr)) {
                        Gson gson = new Gson();
                        GoodsStockListInfo goodsListInfo = gson.fromJson(jsonStr, GoodsStockListInfo.class);
                        callback.onSuccess(goodsListInfo);
                        return;
                    }
                } catch (ResponseException e) {
                    callback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFail();
            }

        });
    }

    /**
     * Posts to /report/stocktimetotal with the shop, option and page, and parses the data into
     * GoodsStockTimeInfo using the same success and failure routing as the other reports.
     */
    public static void goodsStockData(final String shop_id, final String option, final String page, final NetManager.IApiRequestCallback callback) {
        UserInfo userinfo = UserManager.getInstance().getUserInfo();

        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("token", userinfo.token.trim());
        postParams.put("shop_id", shop_id);
        postParams.put("option", option);
        postParams.put("page", page);

        NetworkUtils.generateSignatureNew(postParams);
        String url = NetManager._requestUrl("/report/stocktimetotal");
        OkHttpUtils.getInstance().post(url, postParams, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response_or_null, Object object) {
                try {
                    String jsonStr = (String) object;
                    jsonStr = NetManager.parseJsonObjectData(jsonStr);
                    if (!TextUtils.isEmpty(jsonStr)) {
                        Gson gson = new Gson();
                        GoodsStockTimeInfo goodsListInfo = gson.fromJson(jsonStr, GoodsStockTimeInfo.class);
                        callback.onSuccess(goodsListInfo);
                        return;
                    }
                } catch (ResponseException e) {
                    callback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFail();
            }

        });
    }

    /**
     * Posts to /report/stockgoods with the option and page plus st and et, which are forwarded as
     * given, and parses the data into GoodsStockTimeDetailInfo.
     */
    public static void goodsStockDataDetail(final String shop_id, final String option, final String page, final String st, final String et, final NetManager.IApiRequestCallback callback) {
        UserInfo userinfo = UserManager.getInstance().getUserInfo();

        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("token", userinfo.token.trim());
        postParams.put("shop_id", shop_id);
        postParams.put("option", option);
        postParams.put("page", page);
        postParams.put("st", st);
        postParams.put("et", et);

        NetworkUtils.generateSignatureNew(postParams);
        String url = NetManager._requestUrl("/report/stockgoods");
        OkHttpUtils.getInstance().post(url, postParams, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response_or_null, Object object) {
                try {
                    String jsonStr = (String) object;
                    jsonStr = NetManager.parseJsonObjectData(jsonStr);
                    if (!TextUtils.isEmpty(jsonStr)) {
                        Gson gson = new Gson();
                        GoodsStockTimeDetailInfo goodsListInfo = gson.fromJson(jsonStr, GoodsStockTimeDetailInfo.class);
                        callback.onSuccess(goodsListInfo);
                        return;
                    }
                } catch (ResponseException e) {
                    callback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFail();
            }

        });
    }

    /**
     * Posts to /report/stockgoodsinfo for one goods with the st and et range. Unlike the other
     * reports, the data is a JSON array.
     */
    public static void goodsStockDataSku(final String shop_id, final String goods_id, final String option, final String st, final String et, final NetManager.IApiRequestCallback callback) {
        UserInfo userinfo = UserManager.getInstance().getUserInfo();

        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("token", userinfo.token.trim());
        postParams.put("shop_id", shop_id);
        postParams.put("goods_id", goods_id);
        postParams.put("option", option);
        postParams.put("st", st);
        postParams.put("et", et);

        NetworkUtils.generateSignatureNew(postParams);
        String url = NetManager._requestUrl("/report/stockgoodsinfo");
        OkHttpUtils.getInstance().post(url, postParams, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response_or_null, Object object) {
                try {
                    String jsonStr = (String) object;
                    jsonStr = NetManager.parseJsonObjectData(jsonStr);
                    if (!TextUtils.isEmpty(jsonStr)) {
                        Gson gson = new Gson();
                        // The TypeToken keeps the list's element type, so Gson builds
                        // GoodsStockTimeSkuInfo objects rather than generic maps.
                        ArrayList<GoodsStockTimeSkuInfo> goodsListInfo = gson.fromJson(jsonStr, new TypeToken<ArrayList<GoodsStockTimeSkuInfo>>() {
                        }.getType());
                        callback.onSuccess(goodsListInfo);
                        return;
                    }
                } catch (ResponseException e) {
                    callback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFail();
            }

        });
    }

    /**
     * Posts to /report/goodsstocktotal with only the token and shop id, and returns
     * GoodsStockTotalInfo through the callback.
     */
    public static void goodsStockTotal(final String shop_id, final NetManager.IApiRequestCallback callback) {
        UserInfo userinfo = UserManager.getInstance().getUserInfo();

        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("token", userinfo.token.trim());
        postParams.put("shop_id", shop_id);

        NetworkUtils.generateSignatureNew(postParams);
        String url = NetManager._requestUrl("/report/goodsstocktotal");
        OkHttpUtils.getInstance().post(url, postParams, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response_or_null, Object object) {
                try {
                    String jsonStr = (String) object;
                    jsonStr = NetManager.parseJsonObjectData(jsonStr);
                    if (!TextUtils.isEmpty(jsonStr)) {
                        Gson gson = new Gson();
                        GoodsStockTotalInfo goodsListInfo = gson.fromJson(jsonStr, GoodsStockTotalInfo.class);
                        callback.onSuccess(goodsListInfo);
                        return;
                    }
                } catch (ResponseException e) {
                    callback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFail();
            }

        });
    }

    /**
     * Posts the condition, quantity and page to /goods/searchsku and returns GoodsSkuSearchInfo.
     * The condition is not used inside the callback, so it needs no final modifier.
     */
    public static void goodsSearchSku(String condition, final String quantity, final String page, final NetManager.IApiRequestCallback callback) {
        UserInfo userinfo = UserManager.getInstance().getUserInfo();

        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("token", userinfo.token.trim());
        postParams.put("condition", condition);
        postParams.put("quantity", quantity);
        postParams.put("page", page);

        NetworkUtils.generateSignatureNew(postParams);
        String url = NetManager._requestUrl("/goods/searchsku");
        OkHttpUtils.getInstance().post(url, postParams, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response_or_null, Object object) {
                try {
                    String jsonStr = (String) object;
                    jsonStr = NetManager.parseJsonObjectData(jsonStr);
                    if (!TextUtils.isEmpty(jsonStr)) {
                        Gson gson = new Gson();
                        GoodsSkuSearchInfo goodsListInfo = gson.fromJson(jsonStr, GoodsSkuSearchInfo.class);
                        callback.onSuccess(goodsListInfo);
                        return;
                    }
                } catch (ResponseException e) {
                    callback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFail();
            }

        });
    }

    /**
     * Posts to /goods/listinfo and, inside the callback, resolves each item's thumbnail the same
     * way getGoodsListAll does before passing the list to onSuccess.
     */
    public static void goodsSearchNum(final String condition, final String quantity, final String page, final NetManager.IApiRequestCallback callback) {
        UserInfo userinfo = UserManager.getInstance().getUserInfo();

        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("token", userinfo.token.trim());
        postParams.put("condition", condition);
        postParams.put("quantity", quantity);
        postParams.put("page", page);

        NetworkUtils.generateSignatureNew(postParams);
        String url = NetManager._requestUrl("/goods/listinfo");
        OkHttpUtils.getInstance().post(url, postParams, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response_or_null, Object object) {
                try {
                    String jsonStr = (String) object;
                    jsonStr = NetManager.parseJsonObjectData(jsonStr);
                    if (!TextUtils.isEmpty(jsonStr)) {
                        Gson gson = new Gson();
                        GoodsListInfo goodsListInfo = gson.fromJson(jsonStr, GoodsListInfo.class);
                        if (goodsListInfo != null) {
                            ArrayList<GoodsListInfo.item> items = goodsListInfo.items;
                            for (GoodsListInfo.item item : items) {
                                ArrayList<FileInfo> fileInfos = item.getImageList();
                                if (fileInfos != null) {
                                    for (FileInfo fileInfo : fileInfos) {
                                        if (fileInfo.isOssFile()) {
                                            // Uses the user captured when the request was made,
                                            // not whoever is logged in when the reply arrives.
                                            item.image = OssWorker.getObjectUrl(userinfo, fileInfo);
                                        } else {
                                            item.image = OssWorker.getSelfAdaptationUrl(fileInfo);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        // A null result from Gson still reaches onSuccess, because only non-empty
                        // data is required to get here.
                        callback.onSuccess(goodsListInfo);
                        return;
                    }
                } catch (ResponseException e) {
                    callback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFail();
            }

        });

    }
}
