/*
 * Page of MemberInfo entries; items starts empty and page and nextpage start at zero.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MemberListInfo implements Serializable
{
    public List<MemberInfo> items = new ArrayList<>();
    public int page = 0;
    public int nextpage = 0;
}
