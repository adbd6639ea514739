/*
 * An open widget's image and name, both starting as empty strings.
 */
package com.mivivio.mark.model.entity;

/**
 * @Description : 开放组件信息
 */


public class WidgetInfo  {
    public String image="";
    public String name  ="";
}
