/*
 * Shows a single editable name field for StoreSetupItemActivity. It is prefilled from the
 * activity's boxName unless that is null or equals the unadd placeholder string. The host activity
 * must be a StoreSetupItemActivity, because onCreate casts to it.
 */
package com.mivivio.app.unit.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.activity.StoreSetupItemActivity;
import com.mivivio.mark.common.base.BaseFragment;

public class BoxNameFragment extends BaseFragment {

    public EditText et_store_name;
    private StoreSetupItemActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (StoreSetupItemActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_store_name, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        et_store_name = view.findViewById(R.id.et_store_name);
        et_store_name.setHint(getResources().getString(R.string.input_box_name));

        // The placeholder check compares against the current locale's string resource, so only
        // that exact text counts as no name.
        if (mActivity.boxName != null && !mActivity.boxName.equals(getResources().getString(R.string.unadd))) {
            et_store_name.setText(mActivity.boxName);
            // Puts the cursor after the prefilled text.
            et_store_name.setSelection(mActivity.boxName.length());
            // Attached only when a name was prefilled. It returns true for Enter key events,
            // consuming them so the default editor action is skipped; IME actions arriving with a
            // null event return false.
            et_store_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    return keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                }
            });
        }
    }

}
