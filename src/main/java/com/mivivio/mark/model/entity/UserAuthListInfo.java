/*
 * One page of plain string items with a nextpage value.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class UserAuthListInfo implements Serializable {
    public int nextpage;
    public ArrayList<String> items;
}
