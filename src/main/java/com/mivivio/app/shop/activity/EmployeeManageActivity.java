/*
 * Manages employees through EmployeeManagePresenter, which owns the paging state (its nextPage)
 * and the index of the row being acted on. The activity renders what the presenter pushes back
 * through the view callbacks and forwards clicks to it. A row's more-options button records that
 * row's index and shows a bottom sheet. Each option closes the sheet and then asks the presenter
 * to edit, open permissions, or confirm a delete. Adding and editing go through
 * EmployeeOperateActivity for a result, and a RESULT_OK reply reloads the whole list.
 */
package com.mivivio.app.shop.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivivio.app.shop.R;
import com.mivivio.app.shop.adapter.EmployeesAdapter;
import com.mivivio.app.shop.interfaceview.IEmployeeManageView;
import com.mivivio.app.shop.presenter.EmployeeManagePresenter;
import com.mivivio.app.unit.listener.EndLessOnScrollListener;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.model.entity.UserListInfo;

import java.util.ArrayList;

/**
 * 员工管理：员工列表（分页），每行的更多操作可编辑资料、设置权限或删除；右上角添加员工。
 */
public class EmployeeManageActivity extends BaseActivity implements IEmployeeManageView, View.OnClickListener {

    /**
     * Shared by add and edit, so onActivityResult recognises both with one check.
     */
    private static final int REQUEST_EMPLOYEE_OPERATE = 0x51;

    private EmployeeManagePresenter presenter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recycle_employee;
    private RelativeLayout rl_no_data_tip;
    private View footView;
    private ProgressBar progressBar;
    private TextView tv_load;
    private EmployeesAdapter adapter;
    private Dialog moreOptionsDialog;
    /**
     * Stops a second load_more from being sent while one is pending; it is set before the request
     * and cleared only when setSwipeLayoutStatus(false) is called.
     */
    private boolean loadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_employee_manage);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.title_employee_manage));
        presenter = new EmployeeManagePresenter(this);
        initView();
        // Order matters: the footer must exist before initRecycleView passes it to
        // EmployeesAdapter, and the adapter must exist before initListener sets its item listener,
        // or that call hits a null adapter.
        initFooterView();
        initRecycleView();
        initListener();
        // The first load asks for the first page with "load_all", the same type that
        // pull-to-refresh and a saved edit use.
        presenter.initLoadEmployeeList("load_all");
    }

    @Override
    public void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recycle_employee = (RecyclerView) findViewById(R.id.recycle_employee);
        rl_no_data_tip = (RelativeLayout) findViewById(R.id.rl_no_data_tip);
        ((ImageView) findViewById(R.id.iv_no_data_tip)).setImageResource(R.mipmap.icon_order_no_data_bg);
        ((TextView) findViewById(R.id.tv_no_data_tip)).setText(R.string.employee_no_data);
    }

    @Override
    public void initListener() {
        // The toolbar's save slot acts as the add-employee button.
        findViewById(R.id.toolbar_save).setOnClickListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.initLoadEmployeeList("load_all");
            }
        });
        recycle_employee.addOnScrollListener(new EndLessOnScrollListener() {
            @Override
            public void onLoadMore() {
                // More rows are requested only when the presenter's last reply set nextPage to 1
                // and no load_more is still marked as in flight.
                if (presenter.nextPage == 1 && !loadingMore) {
                    loadingMore = true;
                    presenter.initLoadEmployeeList("load_more");
                }
            }

            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }
        });
        adapter.setOnItemListener(new EmployeesAdapter.ItemListener() {
            @Override
            public void onItemMoreOptionsClick(int position) {
                // The presenter keeps this index so the later edit, permission or delete action
                // knows which row it targets.
                presenter.setOperateItemIndex(position);
                showMoreOptionsDialog();
            }
        });
    }

    @Override
    public void initRecycleView() {
        recycle_employee.setLayoutManager(new LinearLayoutManager(this));
        recycle_employee.setItemAnimator(new DefaultItemAnimator());
        adapter = new EmployeesAdapter(this, footView);
        recycle_employee.setAdapter(adapter);
    }

    @Override
    public void initFooterView() {
        footView = LayoutInflater.from(this).inflate(R.layout.item_buy_order_footer, null);
        footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = (ProgressBar) footView.findViewById(R.id.progressBar);
        tv_load = (TextView) footView.findViewById(R.id.tv_load);
        progressBar.setVisibility(View.GONE);
        tv_load.setVisibility(View.GONE);
    }

    @Override
    public void setSwipeLayoutStatus(boolean refreshOk) {
        // Passing false also lifts the load_more block, because the same call stops the refresh
        // spinner.
        swipeRefreshLayout.setRefreshing(refreshOk);
        if (!refreshOk) {
            loadingMore = false;
        }
    }

    @Override
    public void setNoDataTips(boolean show) {
        rl_no_data_tip.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * dataList is the number of employees loaded; the footer shows from more than 5 rows.
     */
    @Override
    public void setFootViewIsShow(int nextPage, Object dataList) {
        // The row count arrives boxed as an Object and is unboxed here. Size 8 with nextPage 1
        // shows the spinner and the "loading more" text; size 8 with nextPage 0 shows only the "no
        // more data" text; size 3 hides both.
        int size = (Integer) dataList;
        tv_load.setVisibility(size > 5 ? View.VISIBLE : View.GONE);
        if (nextPage == 1) {
            progressBar.setVisibility(size > 5 ? View.VISIBLE : View.GONE);
            tv_load.setText(getResources().getString(R.string.more_loading));
        } else {
            progressBar.setVisibility(View.GONE);
            tv_load.setText(getResources().getString(R.string.no_more_data));
        }
    }

    @Override
    public void setAdapterData(Object dataList) {
        // The Object must be an ArrayList of UserListInfo.Item; only the ArrayList part is checked
        // here, because generic types are erased.
        adapter.setAdapterData((ArrayList<UserListInfo.Item>) dataList);
    }

    @Override
    public void showMoreOptionsDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_employee_more_options, null);
        view.findViewById(R.id.tv_employee_edit).setOnClickListener(this);
        view.findViewById(R.id.tv_employee_permission).setOnClickListener(this);
        view.findViewById(R.id.tv_employee_delete).setOnClickListener(this);
        view.findViewById(R.id.tv_employee_cancel).setOnClickListener(this);
        // A new dialog is built each time the sheet opens, and it replaces the reference that
        // dismissCustomDialog uses.
        moreOptionsDialog = new Dialog(this);
        moreOptionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        moreOptionsDialog.setContentView(view);
        Window window = moreOptionsDialog.getWindow();
        if (window != null) {
            // Placed at the bottom at full width, so the dialog opens as a bottom sheet over the
            // list.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        moreOptionsDialog.show();
    }

    @Override
    public void dismissCustomDialog() {
        // Does nothing when no dialog has been created yet or it is already closed.
        if (moreOptionsDialog != null && moreOptionsDialog.isShowing()) {
            moreOptionsDialog.dismiss();
        }
    }

    @Override
    public void showDeleteDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.employee_delete_title)
                .titleGravity(GravityEnum.CENTER)
                .titleColor(ContextCompat.getColor(this, R.color.like_black))
                .content(R.string.employee_delete_content)
                .contentColor(ContextCompat.getColor(this, R.color.black))
                .positiveText(R.string.employee_delete_positive)
                .positiveColor(ContextCompat.getColor(this, R.color.pale_red))
                .negativeText(R.string.employee_delete_negative)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The presenter carries out the delete, using the index recorded earlier
                        // by setOperateItemIndex.
                        presenter.employeeDelete();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void go2AddEmployee() {
        Intent intent = new Intent(this, EmployeeOperateActivity.class);
        // isNew true with no "info" extra marks an add; go2EmployeeEdit sends false together with
        // the item.
        intent.putExtra("isNew", true);
        startActivityForResult(intent, REQUEST_EMPLOYEE_OPERATE);
    }

    @Override
    public void go2EmployeePermission(Object o) {
        UserListInfo.Item item = (UserListInfo.Item) o;
        Intent intent = new Intent(this, EmployeePermissionActivity.class);
        // Permissions open with startActivity and no result, so the list is not reloaded when that
        // screen closes.
        intent.putExtra("uid", item.uid);
        intent.putExtra("name", item.nickname);
        startActivity(intent);
    }

    @Override
    public void go2EmployeeEdit(Object o) {
        // Uses the same request code as adding, so a saved edit also reloads the list.
        Intent intent = new Intent(this, EmployeeOperateActivity.class);
        intent.putExtra("isNew", false);
        intent.putExtra("info", (UserListInfo.Item) o);
        startActivityForResult(intent, REQUEST_EMPLOYEE_OPERATE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toolbar_save) {
            presenter.go2AddEmployee();
        } else if (id == R.id.tv_employee_edit) {
            // Each option closes the sheet first, so the next screen or the confirm dialog does
            // not open on top of it.
            dismissCustomDialog();
            presenter.go2EmployeeEdit();
        } else if (id == R.id.tv_employee_permission) {
            dismissCustomDialog();
            presenter.go2EmployeePermission();
        } else if (id == R.id.tv_employee_delete) {
            dismissCustomDialog();
            showDeleteDialog();
        } else if (id == R.id.tv_employee_cancel) {
            dismissCustomDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EmployeeOperateActivity answers RESULT_OK after a save.
        if (requestCode == REQUEST_EMPLOYEE_OPERATE && resultCode == RESULT_OK) {
            // A cancelled or failed edit returns a different result code and leaves the list as it
            // is.
            presenter.initLoadEmployeeList("load_all");
        }
    }
}
