/*
 * Page of feedback entries whose img field holds a JSON array of image strings, decoded on demand
 * by the two getters.
 */
package com.mivivio.mark.model.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedbackListInfo implements Serializable {
    public ArrayList<FeedbackItem> items = new ArrayList<FeedbackItem>();
    public int page = 0;
    public int nextpage = 0;
    public class FeedbackItem {
        public String id;
        public String text;
        public String img;
        public String user_id;
        public String add_time;

        /**
         * Decodes img on each call; a null or empty img gives null, and malformed JSON makes Gson
         * throw.
         */
        public ArrayList<String> getimgs() {
            Gson gson = new Gson();
            return gson.fromJson(
                    img, new TypeToken<ArrayList<String>>() {
                    }.getType());
        }
        /**
         * Returns the first image, or an empty string when img is null, empty, malformed or an
         * empty array, since each of those failures lands in the catch.
         */
        public String getimgsThumb() {
            try {
                Gson gson = new Gson();
                ArrayList<String> imgs = gson.fromJson(
                        img, new TypeToken<ArrayList<String>>() {
                        }.getType());
                return imgs.get(0);
            } catch (Exception e) {
                return "";
            }
        }
    }
}
