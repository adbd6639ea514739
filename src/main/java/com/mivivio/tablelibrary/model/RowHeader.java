package com.mivivio.tablelibrary.model;

/**
 * 表格行头（尺码、售价、总计等）
 */
public class RowHeader extends Cell {
    /**
     * The id goes to Cell, which does not keep it.
     */
    public RowHeader(String id, String data) {
        super(id, data);
    }
}
