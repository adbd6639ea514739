/*
 * A page of memos for a box, where each memo's content is a JSON array of typed entries.
 * setContent and getContent convert between that string and a list of memoDetail. getTitle and
 * getThumb decode the string again on each call to pick the first text entry and the first image
 * entry. Only the string form is stored, so a list change counts only after it is passed back
 * through setContent.
 */
package com.mivivio.mark.model.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @Description :备忘列表
 * boxid下的备忘录
 */


public class SboxMemoListInfo implements Serializable {
    public List<memoItem> items;
    public String page;
    public int nextpage;

    public class memoItem implements Serializable {
        public String id = "";
        public String shop_id = "";
        public String box_id = ""; // 盒子id
        public String date_added = ""; // 添加时间
        public String date_modified = ""; // 编辑时间
        public String status = "";
        public String content = ""; // 详细内容

        /**
         * Replaces content with the Gson encoding of the list; a null list becomes the JSON text
         * null, which getContent later reads back as an empty list.
         */
        public void setContent(ArrayList<memoDetail> detailInfo) {
            Gson gson = new Gson();
            String info = gson.toJson(detailInfo);
            content = info;
        }

        /**
         * Parses content on every call and returns a new list. Null or empty content gives an
         * empty list. Malformed JSON is logged and also gives an empty list, because info was
         * preset before the parse.
         */
        public ArrayList<memoDetail> getContent() {
            ArrayList<memoDetail> info = new ArrayList<>();
            try {
                Gson gson = new Gson();
                info = gson.fromJson(content, new TypeToken<ArrayList<memoDetail>>() {
                }.getType());
                if (info == null) {
                    info = new ArrayList<>();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            return info;
        }

        // 第一个文本条目作为标题
        public String getTitle() {
            ArrayList<memoDetail> dataList = getContent();
            if (dataList != null && !dataList.isEmpty()) {
                Iterator<memoDetail> iterator = dataList.iterator();
                memoDetail detailInfo;
                // Walks the entries until one has type text. For [{img,a.jpg},{text,Hi}] it skips
                // the image and returns Hi; if no entry matches it returns an empty string.
                do {
                    if (!iterator.hasNext()) {
                        return "";
                    }
                    detailInfo = iterator.next();
                } while (!detailInfo.type.equals("text"));
                return detailInfo.value;
            }
            return "";
        }

        // 第一个图片条目作为缩略图
        public String getThumb() {
            ArrayList<memoDetail> dataList = getContent();
            if (dataList != null && !dataList.isEmpty()) {
                Iterator<memoDetail> iterator = dataList.iterator();
                memoDetail detailInfo;
                // The same scan as getTitle, but it matches type img and returns that entry's
                // value, or an empty string when none matches.
                do {
                    if (!iterator.hasNext()) {
                        return "";
                    }
                    detailInfo = iterator.next();
                } while (!detailInfo.type.equals("img"));
                return detailInfo.value;
            }
            return "";
        }

        public class memoDetail implements Serializable {
            public String type = "";
            public String value = "";
        }
    }
}
