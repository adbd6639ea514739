/*
 * One page of BoxInfo entries with page and nextpage values; items starts empty.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SboxBoxListInfo implements Serializable {
    public int nextpage;
    public int page;
    public ArrayList<BoxInfo> items = new ArrayList<>();
}
