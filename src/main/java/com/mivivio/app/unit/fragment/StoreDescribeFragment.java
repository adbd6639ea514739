/*
 * Edits the shop description of the host StoreSetupItemActivity, filling the field from its shop
 * info with the cursor placed at the end; Enter key events in the editor are consumed.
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

public class StoreDescribeFragment extends BaseFragment {

  public EditText et_store_describe;
  private StoreSetupItemActivity mActivity;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mActivity = (StoreSetupItemActivity) getActivity();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.frag_store_describe, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    et_store_describe = view.findViewById(R.id.et_store_describe);
    // A null description leaves the field empty and skips placing the cursor.
    if (mActivity.mShopInfo.info != null) {
      et_store_describe.setText(mActivity.mShopInfo.info);
      et_store_describe.setSelection(mActivity.mShopInfo.info.length());
    }
    et_store_describe.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true for an Enter key event marks it handled, so the default editor action is
        // skipped; IME actions with a null event return false and keep their default handling.
        if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) return true;
        return false;
      }
    });
  }

}
