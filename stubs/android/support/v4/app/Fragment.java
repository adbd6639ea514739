// Stand-in for the Android support library's android.support.v4.app.Fragment (support-v4):
// a piece of a screen hosted by a FragmentActivity. Its FragmentManager drives the lifecycle
// calls (onAttach, onCreate, onCreateView, onViewCreated, onActivityCreated, onStart, onResume,
// and back down); results of startActivityForResult come back to onActivityResult.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    static final int INITIALIZING = 0;
    static final int CREATED = 1;
    static final int ACTIVITY_CREATED = 2;
    static final int STARTED = 3;
    static final int RESUMED = 4;

    int mState = INITIALIZING;
    FragmentActivity mHost;
    FragmentManager mChildFragmentManager;
    Fragment mParentFragment;
    int mContainerId;
    ViewGroup mContainerView;
    ViewGroup mContainer;
    String mTag;
    View mView;
    Bundle mArguments;
    boolean mAdded;
    boolean mUserVisibleHint = true;

    public final FragmentActivity getActivity() {
        return mHost;
    }

    public Context getContext() {
        return mHost;
    }

    public final Resources getResources() {
        if (mHost == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        return mHost.getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final FragmentManager getChildFragmentManager() {
        if (mChildFragmentManager == null) {
            if (mHost == null) {
                throw new IllegalStateException("Fragment " + this + " not attached to Activity");
            }
            mChildFragmentManager = new FragmentManager(mHost, this);
            mChildFragmentManager.mCurState = mState;
        }
        return mChildFragmentManager;
    }

    public final Fragment getParentFragment() {
        return mParentFragment;
    }

    public View getView() {
        return mView;
    }

    public void setArguments(Bundle args) {
        if (mState > INITIALIZING) {
            throw new IllegalStateException("Fragment already active");
        }
        mArguments = args;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    /** Set by FragmentStatePagerAdapter: true only for the pager's current page. */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        mUserVisibleHint = isVisibleToUser;
    }

    public boolean getUserVisibleHint() {
        return mUserVisibleHint;
    }

    public void startActivity(Intent intent) {
        if (mHost == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        mHost.startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        if (mHost == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        mHost.startActivityFromFragment(this, intent, requestCode);
    }

    // ---- lifecycle, called by FragmentManager ----

    public void onAttach(Context context) {
        Activity activity = mHost;
        if (activity != null) {
            onAttach(activity);
        }
    }

    @Deprecated
    public void onAttach(Activity activity) {
    }

    /**
     * Callbacks here are empty, and nothing checks that an override calls super. The library
     * instead throws SuperNotCalledException when an override of a lifecycle callback skips the
     * super call.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    /**
     * Nothing in this stub calls onSaveInstanceState, unlike the library, which calls it when the
     * hosting activity saves its state.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onLowMemory() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
