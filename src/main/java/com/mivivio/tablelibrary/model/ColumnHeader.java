package com.mivivio.tablelibrary.model;

/**
 * 表格列头（颜色等）
 */
public class ColumnHeader extends Cell {
    /**
     * The id goes to Cell, which does not keep it.
     */
    public ColumnHeader(String id, String data) {
        super(id, data);
    }
}
