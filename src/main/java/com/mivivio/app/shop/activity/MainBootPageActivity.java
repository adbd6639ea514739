/*
 * Supplies the four layouts for the intro pages that the base BootPageActivity shows, then starts
 * its presenter after the base onCreate has run.
 */
package com.mivivio.app.shop.activity;

import android.os.Bundle;

import com.mivivio.app.shop.R;
import com.mivivio.app.unit.activity.BootPageActivity;

import java.util.ArrayList;

public class MainBootPageActivity extends BootPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    private void initView() {
        bootPagePresenter.show();
    }

    /**
     * The order of this list is the order the intro pages appear.
     */
    @Override
    public ArrayList<Integer> getListResId() {
        ArrayList<Integer> listResId = new ArrayList<>();
        listResId.add(R.layout.item_boot_page_first);
        listResId.add(R.layout.item_boot_page_second);
        listResId.add(R.layout.item_boot_page_third);
        listResId.add(R.layout.item_boot_page_fourth);
        return listResId;
    }
}
