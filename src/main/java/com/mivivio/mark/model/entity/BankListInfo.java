/*
 * Serializable list of bank entries, each a code and name pair held in the inner Item class; items
 * starts null.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class BankListInfo implements Serializable {

    public ArrayList<Item> items = null;

    public class Item implements Serializable {
        public String code;
        public String name;
    }

}
