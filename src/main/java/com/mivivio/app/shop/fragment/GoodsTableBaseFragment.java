/*
 * Abstract fragment base for table screens: subclasses supply cell rows plus column and row
 * headers for the table library's model, a sub-type string and a selection count.
 */
package com.mivivio.app.shop.fragment;

import com.mivivio.mark.common.base.BaseFragment;
import com.mivivio.tablelibrary.model.Cell;
import com.mivivio.tablelibrary.model.ColumnHeader;
import com.mivivio.tablelibrary.model.RowHeader;

import java.util.List;

public abstract class GoodsTableBaseFragment extends BaseFragment {

    public abstract List<List<Cell>> getCellList();

    public abstract List<ColumnHeader> getColumnHeaderList();

    public abstract List<RowHeader> getRowHeaderList();

    public abstract String getSubType();

    public abstract int getSelectNum();

}
