/*
 * Page of CardInfo entries; items starts empty and both page counters start at zero.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CardListInfo implements Serializable{
    public List<CardInfo> items = new ArrayList<>();
    public int page = 0;
    public int nextpage = 0;
}
