/*
 * Wraps a list of AutocouponInfo entries; items stays null until something assigns it.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class AutocouponListInfo implements Serializable
{
    public ArrayList<AutocouponInfo> items = null;
}
