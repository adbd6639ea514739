/*
 * A static screen with no logic: it inflates the under-review layout without attaching it to the
 * container, and returns it as the fragment's view.
 */
package com.mivivio.app.unit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivivio.app.unit.R;
import com.mivivio.mark.common.base.BaseFragment;

/**
 * 身份证照片审核中
 */
public class IDCardAuthExamineFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_id_card_auth_examine, container, false);
    }
}
