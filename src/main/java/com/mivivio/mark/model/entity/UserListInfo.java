/*
 * One page of users, each Item holding uid, telephone, nickname and picture, with a nextpage
 * value; items is null until filled.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class UserListInfo implements Serializable {
    public int nextpage;
    public ArrayList<Item> items;

    public class Item implements Serializable {
        public String uid;
        public String telephone;
        public String nickname;
        public String userpic;
    }


}
