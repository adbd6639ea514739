/*
 * Shows an editable store-name field for the store setup flow. onCreate takes the hosting
 * activity, cast to StoreSetupItemActivity, so the host must be that type. onViewCreated then
 * fills the field from that activity's mShopInfo.name. When a name exists, the field is
 * pre-filled, the cursor is placed at its end, and an editor listener is added. That listener
 * swallows hardware Enter key events but leaves soft-keyboard actions to their default handling.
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

public class StoreNameFragment extends BaseFragment {
    private StoreSetupItemActivity mActivity;
    public EditText et_store_name;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is attached to any other activity;
        // onViewCreated relies on this field being set here first.
        this.mActivity = (StoreSetupItemActivity) getActivity();
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_store_name, container, false);
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.et_store_name = view.findViewById(R.id.et_store_name);
        // Only a non-null name is copied in; with a null name the field keeps its layout default
        // and no editor listener is installed.
        if (this.mActivity.mShopInfo.name != null) {
            this.et_store_name.setText(this.mActivity.mShopInfo.name);
            // Moves the cursor past the last character, so for a name "Shop" the selection index
            // is 4 and typing appends.
            this.et_store_name.setSelection(this.mActivity.mShopInfo.name.length());
            this.et_store_name.setOnEditorActionListener (new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // event is null when the editor action comes from the soft keyboard
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        // Returning true marks the Enter key event as handled, so the editor
                        // performs no default action for it.
                        return true;
                    } else {
                        // Returning false lets the editor apply its default behaviour to
                        // soft-keyboard actions and other keys.
                        return false;
                    }
                }
            });
        }
    }
}
