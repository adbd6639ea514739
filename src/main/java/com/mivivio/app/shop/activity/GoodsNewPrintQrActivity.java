/*
 * Prints labels. The intent supplies share data, optional QR and logo bitmaps and a store flag.
 * From these the screen builds one print tab or three, and lets the user pick a Bluetooth printer
 * and a label size in one reused list dialog. PrintUtils, created with this activity as its
 * IPrint, reports connection status and print success back through the IPrint methods. A
 * BluetoothDiscoveryReceiver reports found printers through addBlueTooth and
 * FinishSearchBlueTooth. Only one list dialog and one search are alive at a time: showListDialog
 * first calls dismissListDialog, which also stops discovery. currentPositionPage decides which
 * fragment is refreshed on a page change, which sizes are offered, and which fragment hears of a
 * print success.
 */
package com.mivivio.app.shop.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.adapter.PrintListAdapter;
import com.mivivio.app.shop.compoment.BluetoothDiscoveryReceiver;
import com.mivivio.app.shop.compoment.IPrint;
import com.mivivio.app.shop.compoment.PrintUtils;
import com.mivivio.app.shop.fragment.GoodsPrintBaseFragment;
import com.mivivio.app.shop.fragment.GoodsPrintGoodsFragment;
import com.mivivio.app.shop.fragment.GoodsPrintNumberFragment;
import com.mivivio.app.shop.fragment.GoodsPrintTypeFragment;
import com.mivivio.app.unit.adapter.MainFragmentPagerAdapter;
import com.mivivio.app.unit.view.CommonDialog;
import com.mivivio.app.unit.view.TabViewPagerIndicator;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.model.entity.ShareInfo;
import com.dothantech.printer.IDzPrinter;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 标签打印（action android.intent.action.shop.print）：商品码、型号、吊牌三种标签，
 * 店铺二维码只有第一种。通过蓝牙搜索并连接标签打印机，选择标签尺寸后打印。
 */
public class GoodsNewPrintQrActivity extends BaseActivity implements IPrint, View.OnClickListener,
        BluetoothDiscoveryReceiver.OnSearchBlueToothListener {

    public PrintUtils printUtils;
    /**
     * Each fragment gets this value when created, and showScaleDialog updates it on the fragments
     * whose views exist.
     */
    public String currentSelectScaleSize = "50mm x 30mm";
    /**
     * Never null after onCreate, because a missing extra is replaced with an empty ShareInfo.
     */
    public ShareInfo shareInfo;
    public int currentPositionPage = 0;
    /**
     * Stays null when the "bitmap" extra is absent, or when decodeByteArray cannot decode the
     * bytes. The same holds for logo.
     */
    public Bitmap bitmap;
    public Bitmap logo;
    /**
     * When true, only the goods-code tab is built and the tab indicator is hidden.
     */
    public boolean store;

    private Vector<Fragment> mTabContents;
    private TextView tv_printer_status, tv_scale_size;
    private CommonDialog commonDialog;
    private BluetoothDiscoveryReceiver discoveryReceiver;
    /**
     * The printer adapter uses this same list, so addBlueTooth only needs to append to it and
     * notify.
     */
    private final ArrayList<IDzPrinter.PrinterAddress> printers = new ArrayList<>();
    private PrintListAdapter printListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareInfo = (ShareInfo) getIntent().getSerializableExtra("shareInfo");
        if (shareInfo == null) {
            shareInfo = new ShareInfo();
        }
        byte[] bitmapBytes = getIntent().getByteArrayExtra("bitmap");
        if (bitmapBytes != null) {
            bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
        }
        byte[] logoBytes = getIntent().getByteArrayExtra("logo");
        if (logoBytes != null) {
            logo = BitmapFactory.decodeByteArray(logoBytes, 0, logoBytes.length);
        }
        store = getIntent().getBooleanExtra("store", false);
        // 标签页创建时要用到 printUtils
        printUtils = new PrintUtils(this, this);

        setContentView(R.layout.act_goods_new_print_qr);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.goods_print_title));
        tv_printer_status = (TextView) findViewById(R.id.tv_printer_status);
        tv_scale_size = (TextView) findViewById(R.id.tv_scale_size);
        tv_scale_size.setText(currentSelectScaleSize);
        tv_printer_status.setOnClickListener(this);
        tv_scale_size.setOnClickListener(this);
        initPager();
    }

    private void initPager() {
        TabViewPagerIndicator print_indicator = (TabViewPagerIndicator) findViewById(R.id.print_indicator);
        ViewPager print_pager = (ViewPager) findViewById(R.id.print_pager);
        mTabContents = new Vector<Fragment>();
        Vector<String> mDatas = new Vector<String>();
        // The goods-code tab is always first, so index 0 is valid in both modes.
        mTabContents.add(GoodsPrintGoodsFragment.newInstance(currentSelectScaleSize));
        mDatas.add(getResources().getString(R.string.goods_print_tab_goods));
        if (!store) {
            mTabContents.add(GoodsPrintTypeFragment.newInstance(currentSelectScaleSize));
            mDatas.add(getResources().getString(R.string.goods_print_tab_type));
            mTabContents.add(GoodsPrintNumberFragment.newInstance(currentSelectScaleSize));
            mDatas.add(getResources().getString(R.string.goods_print_tab_number));
        } else {
            print_indicator.setVisibility(View.GONE);
        }
        MainFragmentPagerAdapter pagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setTabContents(mTabContents);
        pagerAdapter.setDatas(mDatas);
        print_pager.setAdapter(pagerAdapter);
        print_indicator.setViewPager(print_pager);
        print_indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPositionPage = position;
                GoodsPrintBaseFragment fragment = currentFragment();
                // A page the pager has not yet created has no view, and is skipped until it has
                // one.
                if (fragment != null && fragment.getView() != null) {
                    fragment.visibleViewInit();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private GoodsPrintBaseFragment currentFragment() {
        // Returns null when the tabs are not set up or the index is out of range.
        if (mTabContents == null || currentPositionPage >= mTabContents.size()) return null;
        return (GoodsPrintBaseFragment) mTabContents.get(currentPositionPage);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_printer_status) {
            showPrinterDialog();
        } else if (id == R.id.tv_scale_size) {
            showScaleDialog();
        } else if (id == R.id.iv_delete) {
            dismissListDialog();
        }
    }

    /**
     * 标签尺寸列表；吊牌（45mm x 80mm）只有吊牌页能打
     */
    private void showScaleDialog() {
        final ArrayList<String> scales = new ArrayList<>();
        scales.add("50mm x 30mm");
        scales.add("40mm x 20mm");
        // Index 2 is the third tab, which exists only when store is false. In store mode the page
        // is always 0, so the 45mm x 80mm size is never offered.
        if (currentPositionPage == 2) {
            scales.add("45mm x 80mm");
        }
        ListView list_printer = showListDialog(R.string.goods_print_select_scale);
        PrintListAdapter scaleAdapter = new PrintListAdapter(this, scales, "scale");
        scaleAdapter.setOnItemClickListener(new PrintListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, IDzPrinter.PrinterAddress data) {
                dismissListDialog();
                // The click position indexes the local scales list built above.
                currentSelectScaleSize = scales.get(position);
                tv_scale_size.setText(currentSelectScaleSize);
                for (Fragment fragment : mTabContents) {
                    // Fragments without a view are skipped and keep the size they were created
                    // with.
                    if (fragment.getView() != null) {
                        ((GoodsPrintBaseFragment) fragment).setScaleSize(currentSelectScaleSize);
                    }
                }
            }
        });
        list_printer.setAdapter(scaleAdapter);
    }

    /**
     * 搜索蓝牙打印机，点选后连接
     */
    private void showPrinterDialog() {
        // Clears results from an earlier search; the new adapter below shares this list.
        printers.clear();
        ListView list_printer = showListDialog(R.string.goods_print_select_printer);
        printListAdapter = new PrintListAdapter(this, printers);
        printListAdapter.setOnItemClickListener(new PrintListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, IDzPrinter.PrinterAddress data) {
                dismissListDialog();
                // Connection progress comes back through the printerConnecting, printerConnected
                // and printerDisconnected callbacks, which update tv_printer_status.
                printUtils.connectionPrinter(data);
            }
        });
        list_printer.setAdapter(printListAdapter);
        // A new receiver is made for each search. The previous one was already unregistered by
        // dismissListDialog inside showListDialog.
        discoveryReceiver = new BluetoothDiscoveryReceiver();
        discoveryReceiver.setOnSearchBlueToothListener(this);
        printUtils.getAllPrinter(discoveryReceiver);
    }

    private ListView showListDialog(int titleRes) {
        // Closing any open dialog first also stops a running search, so a new dialog never runs
        // alongside an old one.
        dismissListDialog();
        commonDialog = new CommonDialog(this);
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonDialog.showDialog(R.layout.dialog_print_list);
        ((TextView) commonDialog.findViewById(R.id.tv_dialog_title)).setText(getResources().getString(titleRes));
        commonDialog.findViewById(R.id.iv_delete).setOnClickListener(this);
        return (ListView) commonDialog.findViewById(R.id.list_printer);
    }

    private void dismissListDialog() {
        // The search is stopped even when no dialog is showing, so closing a dialog always ends
        // discovery.
        stopDiscovery();
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
        commonDialog = null;
    }

    private void stopDiscovery() {
        if (discoveryReceiver != null) {
            printUtils.closeBluetooth();
            try {
                // Unregistering a receiver that was never registered throws
                // IllegalArgumentException, which is ignored here.
                unregisterReceiver(discoveryReceiver);
            } catch (IllegalArgumentException e) {
                // 蓝牙未开启时没有注册
            }
            // Cleared so that repeated calls to stopDiscovery do nothing.
            discoveryReceiver = null;
        }
    }

    @Override
    public void addBlueTooth(IDzPrinter.PrinterAddress printerAddress) {
        // Printers are appended in the order found, and duplicates are not filtered.
        printers.add(printerAddress);
        if (printListAdapter != null) {
            printListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void FinishSearchBlueTooth() {
        // The "no printer" toast is shown only when the search found nothing.
        if (printers.isEmpty()) {
            FinishSearchBlueToothNoData();
        }
    }

    @Override
    public void FinishSearchBlueToothNoData() {
        showToastMsg(getResources().getString(R.string.goods_print_no_printer));
    }

    @Override
    public void printerConnecting(String status) {
        tv_printer_status.setText(status);
    }

    @Override
    public void printerConnected(String status) {
        tv_printer_status.setText(status);
    }

    @Override
    public void printerDisconnected(String status) {
        tv_printer_status.setText(status);
    }

    @Override
    public void printSuccess() {
        // The current page's fragment receives the success; the other tabs are not told.
        GoodsPrintBaseFragment fragment = currentFragment();
        if (fragment != null) {
            fragment.printSuccess();
        }
    }

    @Override
    public void onDestroy() {
        // The dialog and search are torn down before the printer connection is closed and the base
        // class is destroyed.
        dismissListDialog();
        printUtils.close();
        super.onDestroy();
    }
}
