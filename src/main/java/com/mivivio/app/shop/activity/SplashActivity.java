package com.mivivio.app.shop.activity;

import android.content.Intent;
import android.os.Bundle;

import com.mivivio.app.unit.activity.SplashUnitActivity;
import com.mivivio.app.unit.presenter.SplashUnitPresenter;

public class SplashActivity extends SplashUnitActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SplashUnitPresenter(this);
        presenter.getPermission();
    }

    @Override
    public void toBootPageActivity() {
        // Asks for a garbage collection, then opens MainBootPageActivity inside this package. It
        // finishes the splash so back does not return to it.
        System.gc();
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setClass(this, MainBootPageActivity.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
        finish();
    }
}
