/*
 * Holds a color and size pair as plain strings.
 */
package com.mivivio.mark.model.entity;

public class TypeNameInfo {
    public String color; // 颜色
    public String size; // 尺寸
}
