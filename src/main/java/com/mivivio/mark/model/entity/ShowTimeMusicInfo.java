/*
 * A list of music choices, each Item giving an id, a name and a url.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ShowTimeMusicInfo implements Serializable {
    public ArrayList<Item> items;

    public class Item implements Serializable {
        public String id;
        public String name;
        public String url;

    }
}
