/*
 * Builds and edits a stock grid for a TableView: one row per shoe size and one column per color,
 * with three trailing rows and one trailing column that have special roles. initData must run
 * first, to work out the size and color labels from defaults plus any "color"/"size" values parsed
 * from the goods options. createTableView must then create the adapter before loadData fills the
 * grid, because loadData and every handler use it. The click handlers change cell counts and keep
 * a per-column running total in allCountList, which is shown in the last row. Other calls add
 * columns and rows, or report events to the view through IGoodsTableFragmentView.
 */
package com.mivivio.app.shop.presenter;

import android.text.TextUtils;
import android.widget.FrameLayout;

import com.mivivio.app.shop.interfaceview.IGoodsTableFragmentView;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.common.utils.CommLog;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.tablelibrary.TableViewAdapter;
import com.mivivio.tablelibrary.model.Cell;
import com.mivivio.tablelibrary.model.ColumnHeader;
import com.mivivio.tablelibrary.model.RowHeader;
import com.mivivio.tablelibrary.tableview.TableView;
import com.mivivio.tablelibrary.tableview.adapter.AbstractTableAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsTableFragmentPresenter extends BasePresenter {
    /**
     * Created in createTableView; null until then, so loadData and every handler depend on that
     * call having run.
     */
    private AbstractTableAdapter mTableViewAdapter;
    private List<ColumnHeader> mColumnHeaderList;
    private List<RowHeader> mRowHeaderList;
    /**
     * One inner list per row, indexed [row][column], matching the row and column header lists.
     */
    private List<List<Cell>> mCellList;
    private  IGoodsTableFragmentView tableFragmentView;
    private ArrayList<GoodsInfo.goodsOption> typeList;
    private String subType;
    /**
     * Row labels as built by initData; later rows added by addLeftSize go only into
     * mRowHeaderList, not here.
     */
    private ArrayList<String> mLeftData;
    private ArrayList<String> mTitleData;
    /**
     * Holds the value written by the last plain click; it is not reset between clicks.
     */
    private int count = 0;
    /**
     * Per-column selected totals stored as decimal strings, indexed by column; saveTitleColor
     * appends one entry for each new column.
     */
    private ArrayList<String> allCountList = new ArrayList<>();
    private ArrayList<String> oldTitleList;
    private ArrayList<String> oldLeftList;

    public GoodsTableFragmentPresenter(IGoodsTableFragmentView tableFragmentView) {
        this.tableFragmentView = tableFragmentView;
    }
    /**
     * Both label lists must be built before mCellList is filled, because that list gets one empty
     * row list per left label.
     */
    public void initData(ArrayList<GoodsInfo.goodsOption> typeList,String subType){
        this.typeList = typeList;
        this.subType = subType;
        mRowHeaderList = new ArrayList<>();
        mColumnHeaderList = new ArrayList<>();
        mCellList = new ArrayList<>();
        // Starts with two zero totals; a further one is appended for each column added later.
        allCountList.add("0");allCountList.add("0");
        // Must run before getLeftData and getTitleData, since both merge the old lists it fills.
        getOldLeftData();
        mLeftData = getLeftData();
        mTitleData = getTitleData();
        for (int i = 0; i < mLeftData.size(); i++) {
            mCellList.add(new ArrayList<Cell>());
        }
    }

    /**
     * Reads each option's typeName as JSON and collects its distinct "color" and "size" values in
     * first-seen order. If typeList is null or empty, the old lists stay null. A typeName that is
     * not JSON only prints a stack trace and is skipped.
     */
    private void getOldLeftData() {
        if(typeList==null||typeList.size()==0)    return;
        oldLeftList =new ArrayList<>();
        oldTitleList =new ArrayList<>();
        for (GoodsInfo.goodsOption item: typeList) {
            String name =item.typeName;
            try {
            JSONObject jsonObject = new JSONObject(name);
            if(jsonObject.has("color")){
                String color =jsonObject.getString("color");
                if(!oldTitleList.contains(color)) oldTitleList.add(color);
            }
            if(jsonObject.has("size")){
                String size =jsonObject.getString("size");
                if(!oldLeftList.contains(size)) oldLeftList.add(size);
            }} catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The view is sized to fill its FrameLayout parent; the adapter it creates is kept so that
     * later calls can change cells.
     */
    public TableView createTableView() {
        // Create TableView & Its Adapter
        TableView tableView = new TableView(CommUtils.getContext());

        mTableViewAdapter = new TableViewAdapter(CommUtils.getContext(), true,false);
        tableView.setAdapter(mTableViewAdapter);

        FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        tableView.setLayoutParams(tlp);
        return tableView;
    }

    /**
     * Needs initData and createTableView first: mCellList already holds one empty list per row, so
     * the generated cells are added to it by row index rather than replacing it.
     */
    public void loadData() {
        // Get Row and Column Headers
        List<RowHeader> pinnedRowHeaderList = getRowHeaderList();

        // Get Cells
        List<List<Cell>> cellList = getCellListForSortingTest();


        List<ColumnHeader> columnHeaders = getColumnHeaderList();

        mRowHeaderList.addAll(pinnedRowHeaderList);
        for(int i=0;i<cellList.size();i++){
            mCellList.get(i).addAll(cellList.get(i));
        }
        mColumnHeaderList.addAll(columnHeaders);
        mTableViewAdapter.setAllItems(mColumnHeaderList, mRowHeaderList, mCellList);
    }

    /**
     * Each header id is its row index as a string, and its data is the label from mLeftData.
     */
    private List<RowHeader> getRowHeaderList() {
        List<RowHeader> list = new ArrayList<>();
        // Create Row Headers
        for (int i = 0; i < mLeftData.size(); i++) {
            String rh =mLeftData.get(i);
            RowHeader header = new RowHeader(String.valueOf(i), rh);
            list.add(header);
        }
        return list;
    }




    private List<ColumnHeader> getColumnHeaderList() {
        List<ColumnHeader> list = new ArrayList<>();
        // Create Column Headers
        for (int i = 0; i < mTitleData.size(); i++) {
            String title = mTitleData.get(i);
            ColumnHeader header = new ColumnHeader(String.valueOf(i), title);
            list.add(header);
        }
        return list;
    }


    /**
     * The grid starts fully empty; there are no preset values.
     */
    private List<List<Cell>> getCellListForSortingTest() {
        List<List<Cell>> cellList = getAllNullCell();
        return cellList;
    }

    /**
     * Makes a rows × columns grid of empty cells whose ids are "column-row". With 7 sizes plus 3
     * special rows and 2 colors plus one trailing column, that is 10 rows of 3 cells, the first
     * ids being "0-0", "1-0", "2-0".
     */
    private List<List<Cell>> getAllNullCell(){
        List<List<Cell>> list = new ArrayList<>();
        int j=0;
        int i=0;
        String text = "";
        for (i = 0; i < mLeftData.size(); i++) {
            List<Cell> cellList = new ArrayList<>();
            for (j = 0; j < mTitleData.size(); j++) {
                text = "";

                String id = j + "-" + i;

                Cell cell = new Cell(id, text);
                cellList.add(cell);
            }

            list.add(cellList);
        }
        return list;
    }
    /**
     * Puts the default colors first, then any old colors not among them, with the trailing column
     * label always last, which is why onColumnHeaderClicked treats the last column as "add".
     */
    private ArrayList<String> getTitleData() {
        ArrayList<String> list = new ArrayList<>();
        if(oldTitleList!=null){
            list.addAll(getNewOldColor(oldTitleList,getOldColor()));
        }else{
            list.addAll(getOldColor());
        }
        list.add("添加");
        return list;
    }

    private ArrayList<String> getOldColor() {
        ArrayList<String> list = new ArrayList<>();
        list.add("黑色");
        list.add("白色");
        return list;
    }
    /**
     * Keeps colorData's order and appends only those old colors it lacks, so duplicates never
     * appear twice.
     */
    private ArrayList<String> getNewOldColor(ArrayList<String> oldColorList,ArrayList<String> colorData) {
        ArrayList<String> list = new ArrayList<>();
        list.addAll(colorData);
        for (String color:oldColorList) {
            if(!list.contains(color))
                list.add(color);
        }
        return list;
    }

    /**
     * Picks the base size list by subType and merges the old sizes into it. Any other or empty
     * subType uses the man list without merging. The three trailing labels are appended last, in a
     * fixed order: the handlers find the add row at size-3, the price row at size-2 and the total
     * row at size-1.
     */
    private ArrayList<String> getLeftData() {
        ArrayList<String> list = new ArrayList<>();
        if(!TextUtils.isEmpty(subType)&&subType.equals("女鞋")){
            list.addAll(getNewOldLeftData(oldLeftList,getWomanLeftData()));
        }else if(!TextUtils.isEmpty(subType)&&subType.equals("男鞋")) {
            list.addAll(getNewOldLeftData(oldLeftList,getManLeftData()));
        }else if(!TextUtils.isEmpty(subType)&&subType.equals("中性鞋")) {
            list.addAll(getNewOldLeftData(oldLeftList,getMidLeftData()));
        }else if(!TextUtils.isEmpty(subType)&&subType.equals("童鞋")) {
            list.addAll(getNewOldLeftData(oldLeftList,getChildLeftData()));
        }else{
            list.addAll(getManLeftData());
        }
        list.add("添加");
        list.add("售价");

        list.add("总计");

        return list;
    }

    // Inserts each missing old size after the last smaller size in the list
    private ArrayList<String> getNewOldLeftData(ArrayList<String> oldLeftList, ArrayList<String> manLeftData) {
        ArrayList<String> newLeftList = new ArrayList<>();
        newLeftList.addAll(manLeftData);
        if(oldLeftList!=null){
            for (String old:oldLeftList){
               // The membership test is against the base list, so an old size already in it is
               // never inserted twice.
               if(!manLeftData.contains(old)) {
                   int index = 0;
                   for (int i = 0; i < newLeftList.size(); i++) {
                       double size =Double.parseDouble(old.replace("码",""));
                       double size2 =Double.parseDouble(newLeftList.get(i).replace("码",""));
                       if(size>size2){
                           index = i+1;
                       }
                   }
                   newLeftList.add(index,old);
               }
            }
        }
        return newLeftList;
    }

    private ArrayList<String> getWomanLeftData() {
        ArrayList<String> list = new ArrayList<>();
        list.add("35码");
        list.add("36码");
        list.add("37码");
        list.add("38码");
        list.add("39码");
        list.add("40码");
        return list;
    }
    private ArrayList<String> getManLeftData() {
        ArrayList<String> list = new ArrayList<>();
        list.add("38码");
        list.add("39码");
        list.add("40码");
        list.add("41码");
        list.add("42码");
        list.add("43码");
        list.add("44码");
        return list;
    }
    private ArrayList<String> getMidLeftData() {
        ArrayList<String> list = new ArrayList<>();
        list.add("35码");
        list.add("36码");
        list.add("37码");
        list.add("38码");
        list.add("39码");
        list.add("40码");
        list.add("41码");
        list.add("42码");
        list.add("43码");
        list.add("44码");
        return list;
    }
    private ArrayList<String> getChildLeftData() {
        ArrayList<String> list = new ArrayList<>();
        list.add("19码");
        list.add("20码");
        list.add("21码");
        list.add("22码");
        list.add("23码");
        list.add("24码");
        list.add("25码");
        list.add("26码");
        list.add("27码");
        list.add("28码");
        return list;
    }
    /**
     * Sizes offered by getSizeList as candidates for adding a new row.
     */
    private ArrayList<String> getManData() {
        ArrayList<String> list = new ArrayList<>();
        list.add("15码");
        list.add("16码");
        list.add("17码");
        list.add("18码");
        list.add("29码");
        list.add("30码");
        list.add("31码");
        list.add("32码");
        list.add("33码");
        list.add("34码");
        list.add("41码");
        list.add("42码");
        list.add("43码");
        list.add("44码");
        return list;
    }


    /**
     * Drops the lists and the adapter reference; allCountList is only emptied, not nulled.
     */
    public void onDestroy() {
        if (mRowHeaderList != null) {
            mRowHeaderList.clear();
            mRowHeaderList = null;
        }
        if (mColumnHeaderList != null) {
            mColumnHeaderList.clear();
            mColumnHeaderList = null;
        }
        if (mCellList != null) {
            mCellList.clear();
            mCellList = null;
        }
        if (mTableViewAdapter != null) {
            mTableViewAdapter = null;
        }
        if(allCountList!=null){
            allCountList.clear();
        }

    }

    /**
     * The total row, the add row and the last column ignore clicks. A price-row click only hands
     * the current text to the view. Any other click adds one to the cell: "2" becomes "3", and if
     * its column total was 5 it becomes 6 and the total cell reads "6件". An empty cell becomes 1.
     */
    public void onCellClicked( int column,int row) {
        CommLog.e("位置"+column+"::::::"+row);
        if(row == mRowHeaderList.size()-1||row == mRowHeaderList.size()-3||column ==mColumnHeaderList.size()-1) return;
        Cell click = (Cell) mTableViewAdapter.getCellItem(column,row);
        String  data = click.getData()+"";
        if(row == mRowHeaderList.size()-2){
            tableFragmentView.clickPriceCell(data,column,row);
        }else{
            if(!TextUtils.isEmpty(data)){
                try {
                    // If the text is not a number, the exception is swallowed and count keeps its
                    // value from an earlier click.
                    count = Integer.parseInt(data)+1;
                } catch (Exception e) {
                }
            }else{
                count =1;
            }
            click.setData(count+"");
            // Every counted click adds exactly one to the column total, whatever the cell held
            // before.
            int num = Integer.parseInt(allCountList.get(column));
            allCountList.set(column,""+(num + 1));
            showAllSelectNum(column,num + 1);
        }

    }
    /**
     * Writes the count with the "件" suffix into the column's total cell, then refreshes the whole
     * adapter.
     */
    private void showAllSelectNum(int col, int count) {
        Cell click = (Cell) mTableViewAdapter.getCellItem(col,mRowHeaderList.size()-1);
        click.setData(count+"件");
        mTableViewAdapter.notifyDataSetChanged();
    }


    /**
     * Clears the cell. For a size row, its numeric value is taken off the column total: a cell of
     * 3 in a column totaling 6 leaves 3. A non-numeric cell subtracts 0. Clearing the price row
     * changes no total.
     */
    public void onCellLongPressed(int column, int row) {
        if(row == mRowHeaderList.size()-1||row == mRowHeaderList.size()-3||column ==mColumnHeaderList.size()-1) return;
        Cell click = (Cell) mTableViewAdapter.getCellItem(column,row);
        int num = 0;
        try {
            num = Integer.parseInt(click.getData()+"");
        } catch (Exception e) {
        }
        click.setData("");
        if(row!=mRowHeaderList.size()-2) {
            int count= Integer.parseInt(allCountList.get(column));
            allCountList.set(column,""+(count-num));
            showAllSelectNum(column,count + -num);
        }else {
            mTableViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The last column opens the dialog in add mode with no color; any other opens it in edit mode
     * with that column's current color.
     */
    public void onColumnHeaderClicked(int column) {
        if(column==mColumnHeaderList.size()-1){
            tableFragmentView.showTitleColorDialog(true,column,"");
        }else{
            String color = "" + mColumnHeaderList.get(column).getData();
            tableFragmentView.showTitleColorDialog(false,column,color);
        }
    }

    /**
     * Only the add row, third from the end, reacts, by asking the view for a size to add.
     */
    public void onRowHeaderClicked(int row) {
        if(row == mRowHeaderList.size()-3){
            tableFragmentView.showSelectSizeDialog(row);
        }
    }

    /**
     * Ignores a color already used by any header. Otherwise the clicked add column is renamed to
     * the color, and a new trailing column labelled "新的" is appended with one empty cell per row
     * and a zero total. That new column becomes the next add column.
     */
    public void saveTitleColor(int column,String color) {
        for (ColumnHeader item:mColumnHeaderList) {
            if( color.equals(item.getData())) return;
        }
        ColumnHeader columnHeader =  new ColumnHeader(String.valueOf(column+1), "新的");
        mColumnHeaderList.get(column).setData(color);
        mColumnHeaderList.add(columnHeader);
        ArrayList<Cell> list = new ArrayList<>();
        for (int i = 0; i < mRowHeaderList.size(); i++) {
            String id = (column+1) + "-" + i;
            Cell cell = new Cell(id, "");
            list.add(cell);
            mCellList.get(i).add(cell);
        }
        allCountList.add("0");
        mTableViewAdapter.addColumn(column+1,columnHeader,list);
        mTableViewAdapter.setCellItems(mCellList);
    }

    /**
     * Only the header label changes; the cells and the totals stay.
     */
    public void editTitleColor(int column, String color) {
        ColumnHeader col = mColumnHeaderList.get(column);
        col.setData(color);
        mTableViewAdapter.changeColumnHeader(column,col);
    }

    /**
     * Writes the price text into the given cell and has the adapter redraw just that cell.
     */
    public void savePrice(int column,int row, String price) {
        Cell click = (Cell) mTableViewAdapter.getCellItem(column,row);
        click.setData(String.valueOf(price));
        mTableViewAdapter.changeCellItem(column, row,click);
    }

    /**
     * Returns each candidate size from getManData that has no row header yet, in candidate order.
     */
    public ArrayList<String> getSizeList() {
        ArrayList<String> list = new ArrayList<>();
        boolean contains =false;
        for (String size: getManData()) {
            contains =false;
            for (RowHeader rowHeader:mRowHeaderList) {
                if(rowHeader.getData().equals(size)){
                    contains =true;
                    break;
                }
            }
            if(!contains) list.add(size);
        }
        return list;
    }

    /**
     * The row argument is not used; the insert position is worked out from the size value instead.
     */
    public void selectAddSize(String name,int row) {
        addLeftSize(name,getIndexInsert(name));
    }
    /**
     * Inserts at index row in the headers, in mCellList and in the adapter, so they stay aligned;
     * cell ids use row+1 as their row part.
     */
    private void addLeftSize(String name,int row) {
        // Create Row Header
        RowHeader  rowHeader = new RowHeader(String.valueOf(row+1), name);
        mRowHeaderList.add(row,rowHeader);
        ArrayList<Cell> list = new ArrayList<>();
        for (int i = 0; i < mColumnHeaderList.size(); i++) {
            String id =  i + "-" + (row+1);
            list.add( new Cell(id, ""));
        }
        mCellList.add(row,list);
        mTableViewAdapter.addRow(row,rowHeader,list);
        mTableViewAdapter.setCellItems(mCellList);
    }

    /**
     * Returns the index just past the last row whose size is smaller, looking only at labels
     * containing "码". With rows 38码, 39码, 40码, adding 41码 gives 3, just after 40码, and adding 36码
     * gives 0. The name must parse as an integer after removing "码".
     */
    private int getIndexInsert(String name) {
        int size =Integer.parseInt(name.replace("码",""));
        int index = 0;
        for (int i = 0; i < mRowHeaderList.size(); i++) {
            String str=""+mRowHeaderList.get(i).getData();
            if(str.contains("码")){
                double size2 =Double.parseDouble(str.replace("码",""));
                if(size>size2){
                    index = i+1;
                }
            }
        }
        return index;
    }

    /**
     * Empties every cell, the price and total rows included, then sets each total to 0 and writes
     * "0件" into each column's total cell.
     */
    public void clearAllSelect() {
        for(int i=0;i<mColumnHeaderList.size();i++){
            for(int j=0;j<mRowHeaderList.size();j++) {
                Cell click = (Cell) mTableViewAdapter.getCellItem(i,j);
                if(click!=null)
                click.setData("");
            }
        }
        for (int i = 0; i < allCountList.size(); i++) {
            allCountList.set(i,"0");
            showAllSelectNum(i,0);
        }
    }

    public List<ColumnHeader> getmColumnHeaderList(){
        return mColumnHeaderList;
    }
    public List<RowHeader> getmRowHeaderList(){
        return mRowHeaderList;
    }
    public List<List<Cell>> getmCellList(){
        return mCellList;
    }

    /**
     * Searches the color labels built in initData, which later added columns do not change. A
     * color that is not found returns 0, the same as the first column.
     */
    public int getColorIndex(String color) {
        for(int i=0;i<mTitleData.size();i++){
                if( color.equals(mTitleData.get(i)))
                    return i;
        }
        return 0;
    }

    /**
     * Searches the size labels built in initData; a size that is not found returns 0, the same as
     * the first row.
     */
    public int getSizeIndex(String size) {
        for(int i=0;i<mLeftData.size();i++){
            if( size.equals(mLeftData.get(i)))
                return i;
        }
        return 0;
    }

    /**
     * Sets the option id and the stock text on the cell at that color and size, then redraws it.
     */
    public void notifyCell(String id, int colorIndex, int sizeIndex, String stock) {
        Cell click = (Cell) mTableViewAdapter.getCellItem(colorIndex,sizeIndex);
        click.setOptionId(id);
        click.setData(String.valueOf(stock));
        mTableViewAdapter.changeCellItem(colorIndex, sizeIndex,click);
    }
    /**
     * The price row is found at the second-to-last index of the size labels built in initData.
     */
    public void notifyCellPrice(int colorIndex,  String price) {
        Cell click = (Cell) mTableViewAdapter.getCellItem(colorIndex,mLeftData.size()-2);
        click.setData(String.valueOf(price));
        mTableViewAdapter.changeCellItem(colorIndex, mLeftData.size()-2,click);
    }

    /**
     * Replaces the totals list and writes each entry into its column's total cell; every entry
     * must parse as an integer.
     */
    public void setAllSelectNum(ArrayList<String> allCountList) {
        this.allCountList = allCountList;
        for (int i = 0; i < allCountList.size(); i++) {
            showAllSelectNum(i,Integer.parseInt(allCountList.get(i)));
        }
    }

    /**
     * Adds up all column totals; any entry that is not an integer throws NumberFormatException.
     */
    public int getSelectNum() {
        int allCount =0;
        for (String count:allCountList) {
            int num = Integer.parseInt(count);
            allCount+=num;
        }
        return allCount;

    }

    /**
     * One zero total per color column, leaving out the trailing add column.
     */
    public ArrayList<String> initAddNull() {
        ArrayList<String> allCountList = new ArrayList<>();
        for (int i = 0;i<mTitleData.size()-1;i++){
            allCountList.add("0");
        }
        return allCountList;
    }
}
