/*
 * Lists countries supplied by the caller and returns the one the user taps. The list arrives as a
 * parcelable extra, is given to CountrySelectorAdapter, and onItemClick reads the same list by
 * position. The chosen CountryInfo goes back under "countryInfo" with result code 110 before the
 * screen finishes. The back icon behaves like the system back button.
 */
package com.mivivio.app.unit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.adapter.CountrySelectorAdapter;
import com.mivivio.app.unit.entity.CountryInfo;
import com.mivivio.mark.common.base.BaseActivity;

import java.util.ArrayList;

public class CountrySelectorActivity extends BaseActivity implements CountrySelectorAdapter.ItemListener,View.OnClickListener{
    private RecyclerView rv_container;
    private CountrySelectorAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private TextView tv_title;
    private ImageView iv_back;
    private ArrayList<CountryInfo> countryInfoList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_country_selector);
        initCountryData();
        initView();
    }
    private void initCountryData(){
        // The list from the extra replaces the new empty list, so the adapter and onItemClick
        // share this one instance.
        countryInfoList = new ArrayList<>();
        countryInfoList = getIntent().getParcelableArrayListExtra("countryParcelableList");
    }
    private void initView(){
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText(R.string.title_choose_a_country);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        mAdapter = new CountrySelectorAdapter(this);
        mAdapter.setOnItemListener(this);
        mAdapter.setDataList(countryInfoList);
        mLayoutManager = new LinearLayoutManager(this);
        rv_container = (RecyclerView)findViewById(R.id.rv_container);
        rv_container.setHasFixedSize(true);
        rv_container.setLayoutManager(mLayoutManager);
        rv_container.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(View view, int pos) {
        // pos indexes the same list the adapter displays, so each row maps to its own entry.
        CountryInfo info = countryInfoList.get(pos);
        Intent intent = new Intent();
        intent.putExtra("countryInfo",info);
        // The caller must check for result code 110 rather than RESULT_OK to read the choice.
        setResult(110,intent);
        finish();
    }



    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            // Leaves without calling setResult, so the caller receives the default RESULT_CANCELED
            // and no countryInfo.
            onBackPressed();
        }
    }
}
