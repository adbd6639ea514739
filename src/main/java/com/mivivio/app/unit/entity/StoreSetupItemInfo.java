/*
 * Describes the rows of a store setup list. ITEM is a JSON template with four rows, each tagged
 * with one ITEM_* constant. In each row, a string resource id and a launcher icon id are written
 * in as text. parseJsonItemData parses such a string, resolves each name id to a localized string
 * through Resources, keeps the icon as a raw id, and returns the rows in template order.
 */
package com.mivivio.app.unit.entity;

import android.content.Context;
import android.content.res.Resources;

import com.mivivio.app.unit.R;
import com.mivivio.mark.common.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreSetupItemInfo {
    public static final String ITEM_STORE_NAME = "itemStoreName";
    public static final String ITEM_STORE_ADDRESS = "itemStoreAddress";
    public static final String ITEM_STORE_TEMPLATE = "itemStoreTemplate";
    public static final String ITEM_STORE_DESCRIBE = "itemStoreDescribe";
    /**
     * The template uses single quotes, which the lenient org.json parser accepts. The resource ids
     * are quoted, and getInt later converts those numeric strings back to int.
     */
    public static final String ITEM = "{'data':[{'name':'" + R.string.store_setup_store_name + "', 'tag':'"+ITEM_STORE_NAME+"', 'icon':'" + R.mipmap.ic_launcher + "'}," +
            "{'name':'" + R.string.store_setup_store_address + "', 'tag':'"+ITEM_STORE_ADDRESS+"', 'icon':'" + R.mipmap.ic_launcher + "'}," +
            "{'name':'" + R.string.store_setup_store_template + "', 'tag':'"+ITEM_STORE_TEMPLATE+"', 'icon':'" + R.mipmap.ic_launcher + "'}," +
            "{'name':'" + R.string.store_setup_store_describe + "', 'tag':'"+ITEM_STORE_DESCRIBE+"', 'icon':'" + R.mipmap.ic_launcher + "'}" +
            "]" +
            "}";

    /**
     * These defaults ("", "" and -1) remain when a row lacks the matching key.
     */
    public String name = "";
    public String tag="";
    public int icon = -1;

    public static ArrayList<StoreSetupItemInfo> parseJsonItemData(String parserData, Context context) {
        ArrayList<StoreSetupItemInfo> list = new ArrayList<>();
        Resources res = context.getResources();
        try {
            try {
                JSONObject jsonObject = new JSONObject(parserData);
                if (jsonObject.has("data")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        StoreSetupItemInfo model = new StoreSetupItemInfo();
                        // Because the finally block returns, any exception thrown in this loop is
                        // discarded. This includes a ClassCastException from a non-object element
                        // and a missing-resource error from getString. In those cases, the rows
                        // built so far are returned.
                        JSONObject data = (JSONObject) jsonArray.get(j);

                        if (data.has("name")) {
                            // name holds a string resource id and not display text, so it is
                            // resolved here with the caller's Resources.
                            model.name = res.getString(data.getInt("name"));
                        }
                        if (data.has("tag")) {
                            model.tag = (String) data.get("tag");
                        }
                        if (data.has("icon")) {
                            // icon stays a raw resource id for the caller to load.
                            model.icon = data.getInt("icon");
                        }
                        list.add(model);
                    }
                }
            } catch (JSONException e) {
                // A JSON error shows a toast, and the method still returns the list, which may be
                // empty or partial.
                ToastUtil.makeText(context, "json parse error");
            }
        } finally {
            // Returning from finally means the method never throws, and callers always receive a
            // non-null list.
            return list;
        }
    }
}
