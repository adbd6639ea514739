/*
 * Shows one employee's permission switches and saves them after each toggle. The "uid" extra is
 * given to the presenter before the first load. Each change reported by the adapter is passed to
 * savePermissionList as a list of strings. Pull-to-refresh reloads the list, and the presenter
 * drives the refresh spinner, the empty tip and the adapter data through the view methods.
 */
package com.mivivio.app.shop.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.adapter.EmployeePermissionAdapter;
import com.mivivio.app.shop.interfaceview.IEmployeePermissionView;
import com.mivivio.app.shop.presenter.EmployeePermissionPresenter;
import com.mivivio.mark.common.base.BaseActivity;

import java.util.ArrayList;

/**
 * 员工权限：一名员工（uid）的 a1–a8 权限开关，每次切换即保存。
 */
public class EmployeePermissionActivity extends BaseActivity implements IEmployeePermissionView {

    private EmployeePermissionPresenter presenter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recycle_permission;
    private RelativeLayout rl_no_data_tip;
    private EmployeePermissionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_employee_permission);
        initToolbar(R.id.toolbar);
        String name = getIntent().getStringExtra("name");
        // With a name extra the title becomes "<permission title> · <name>". Without one it is the
        // plain title.
        setToolbarTitle(R.id.toolbar_title, TextUtils.isEmpty(name) ? getResources().getString(R.string.title_employee_permission)
                : getResources().getString(R.string.title_employee_permission) + " · " + name);
        presenter = new EmployeePermissionPresenter(this);
        // Must be set before initLoadPermissionList, both here and on each refresh.
        presenter.setUid(getIntent().getStringExtra("uid"));
        initView();
        // Must run before initListener, which attaches a listener to the adapter created here. In
        // the other order the adapter would still be null.
        initRecycleView();
        initListener();
        presenter.initLoadPermissionList();
    }

    @Override
    public void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recycle_permission = (RecyclerView) findViewById(R.id.recycle_permission);
        rl_no_data_tip = (RelativeLayout) findViewById(R.id.rl_no_data_tip);
        ((ImageView) findViewById(R.id.iv_no_data_tip)).setImageResource(R.mipmap.icon_order_no_data_bg);
        ((TextView) findViewById(R.id.tv_no_data_tip)).setText(R.string.loading_failed);
    }

    @Override
    public void initListener() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.initLoadPermissionList();
            }
        });
        adapter.setOnItemListener(new EmployeePermissionAdapter.ItemListener() {
            @Override
            public void onItemCheckedChangedAndSave(ArrayList<String> list) {
                presenter.savePermissionList(list);
            }
        });
    }

    @Override
    public void initRecycleView() {
        recycle_permission.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EmployeePermissionAdapter(this);
        recycle_permission.setAdapter(adapter);
    }

    @Override
    public void setSwipeLayoutStatus(boolean refreshOk) {
        // True shows the refresh spinner and false hides it.
        swipeRefreshLayout.setRefreshing(refreshOk);
    }

    @Override
    public void setNoDataTips(boolean show) {
        rl_no_data_tip.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAdapterData(Object dataList) {
        // The data is passed untyped; the adapter interprets it.
        adapter.setAdapterData(dataList);
    }

    @Override
    public Context getActivity() {
        return this;
    }
}
