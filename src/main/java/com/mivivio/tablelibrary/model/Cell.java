package com.mivivio.tablelibrary.model;

/**
 * 表格单元格数据（调用方按 "列-行" 给出 id，表格不用它）：data 为显示内容，filterKeyword 标记选中（"选中"/"取消"），
 * optionId 关联商品规格 id。
 */
public class Cell {
    private Object mData;
    private String mFilterKeyword;
    private String mOptionId;

    /**
     * The id is not stored. The filter keyword starts as String.valueOf(data) and stays so until
     * setFilterKeyword replaces it.
     */
    public Cell(String id, Object data) {
        this.mData = data;
        this.mFilterKeyword = String.valueOf(data);
    }

    public Object getData() {
        return mData;
    }

    public void setData(Object data) {
        mData = data;
    }

    public String getFilterableKeyword() {
        return mFilterKeyword;
    }

    public void setFilterKeyword(String filterKeyword) {
        this.mFilterKeyword = filterKeyword;
    }

    public String getOptionId() {
        return mOptionId;
    }

    public void setOptionId(String optionId) {
        this.mOptionId = optionId;
    }
}
