package com.mivivio.mark.model.entity;

/**
 * @Description: 区（县）；pid 是所属市的 id
 */
public class AreaInfo {
    public String id = "";
    public String name = "";
    public String pid = "";

    public AreaInfo() {
    }
}
