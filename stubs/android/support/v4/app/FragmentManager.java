// Stand-in for the Android support library's android.support.v4.app.FragmentManager (support-v4):
// keeps the fragments added to an activity (or to a parent fragment), runs committed
// transactions on the main thread, and moves each fragment through its lifecycle as its host
// moves: attach, create, view (put into its container), activity-created, start, resume, and
// back down on pause, stop, destroy or removal.
package android.support.v4.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {
    final FragmentActivity mHost;
    final Fragment mParent;
    final ArrayList<Fragment> mAdded = new ArrayList<>();
    private final ArrayList<FragmentTransaction> mPending = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mExecuting;
    int mCurState = Fragment.INITIALIZING;

    private final Runnable mExecCommit = new Runnable() {
        @Override
        public void run() {
            executePendingTransactions();
        }
    };

    FragmentManager(FragmentActivity host, Fragment parent) {
        mHost = host;
        mParent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentById(int id) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            Fragment f = mAdded.get(i);
            if (f.mContainerId == id) {
                return f;
            }
        }
        return null;
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) {
            return null;
        }
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            Fragment f = mAdded.get(i);
            if (tag.equals(f.mTag)) {
                return f;
            }
        }
        return null;
    }

    boolean executePendingTransactions() {
        boolean did = false;
        while (true) {
            FragmentTransaction t;
            synchronized (mPending) {
                // A call made while a transaction is running just returns here, and the calling
                // thread is not checked. The library throws IllegalStateException on recursive
                // entry or when called off the main thread.
                if (mPending.isEmpty() || mExecuting) {
                    return did;
                }
                t = mPending.remove(0);
            }
            mExecuting = true;
            try {
                t.run();
            } finally {
                mExecuting = false;
            }
            did = true;
        }
    }

    void enqueue(FragmentTransaction t) {
        synchronized (mPending) {
            mPending.add(t);
            if (mPending.size() == 1) {
                mHandler.post(mExecCommit);
            }
        }
    }

    void execNow(FragmentTransaction t) {
        if (mExecuting) {
            throw new IllegalStateException("FragmentManager is already executing transactions");
        }
        executePendingTransactions();
        mExecuting = true;
        try {
            t.run();
        } finally {
            mExecuting = false;
        }
    }

    // ---- operations (run by FragmentTransaction) ----

    void addFragment(Fragment f) {
        if (mAdded.contains(f)) {
            throw new IllegalStateException("Fragment already added: " + f);
        }
        mAdded.add(f);
        f.mAdded = true;
        moveToState(f, mCurState);
    }

    void removeFragment(Fragment f) {
        if (mAdded.remove(f)) {
            f.mAdded = false;
            // Removal always takes the fragment down to INITIALIZING and so destroys it, because
            // there is no back stack here. The library keeps a removed or replaced fragment in the
            // created state when its transaction was added to the back stack.
            moveToState(f, Fragment.INITIALIZING);
        }
    }

    // ---- host state ----

    void dispatchCreate() {
        dispatch(Fragment.CREATED);
    }

    void dispatchActivityCreated() {
        dispatch(Fragment.ACTIVITY_CREATED);
    }

    void dispatchStart() {
        dispatch(Fragment.STARTED);
    }

    void dispatchResume() {
        dispatch(Fragment.RESUMED);
    }

    void dispatchPause() {
        dispatch(Fragment.STARTED);
    }

    void dispatchStop() {
        dispatch(Fragment.ACTIVITY_CREATED);
    }

    void dispatchDestroy() {
        dispatch(Fragment.INITIALIZING);
    }

    void dispatchLowMemory() {
        for (Fragment f : new ArrayList<>(mAdded)) {
            f.onLowMemory();
            if (f.mChildFragmentManager != null) {
                f.mChildFragmentManager.dispatchLowMemory();
            }
        }
    }

    private void dispatch(int state) {
        mCurState = state;
        for (Fragment f : new ArrayList<>(mAdded)) {
            moveToState(f, state);
        }
    }

    private ViewGroup findContainer(Fragment f) {
        if (f.mContainerView != null) {
            return f.mContainerView;
        }
        View v = null;
        if (mParent != null && mParent.mView != null) {
            v = mParent.mView.findViewById(f.mContainerId);
        }
        if (v == null) {
            v = mHost.findViewById(f.mContainerId);
        }
        if (!(v instanceof ViewGroup)) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.mContainerId)
                    + " for fragment " + f);
        }
        return (ViewGroup) v;
    }

    void moveToState(Fragment f, int newState) {
        if (!f.mAdded && newState > Fragment.INITIALIZING) {
            newState = Fragment.INITIALIZING;
        }
        if (f.mState < newState) {
            if (f.mState == Fragment.INITIALIZING) {
                f.mHost = mHost;
                f.mParentFragment = mParent;
                f.onAttach((Context) mHost);
                // savedInstanceState is always null in this stub, and so is each Bundle passed
                // below. The library instead hands back the state the fragment saved before.
                f.onCreate(null);
                f.mState = Fragment.CREATED;
                if (f.mChildFragmentManager != null) {
                    f.mChildFragmentManager.dispatchCreate();
                }
            }
            if (f.mState == Fragment.CREATED && newState > Fragment.CREATED) {
                if (f.mContainerId != 0 || f.mContainerView != null) {
                    f.mContainer = findContainer(f);
                }
                View view = f.onCreateView(mHost.getLayoutInflater(), f.mContainer, null);
                f.mView = view;
                if (view != null) {
                    if (f.mContainer != null) {
                        f.mContainer.addView(view);
                    }
                    f.onViewCreated(view, null);
                }
                f.onActivityCreated(null);
                f.mState = Fragment.ACTIVITY_CREATED;
                if (f.mChildFragmentManager != null) {
                    f.mChildFragmentManager.dispatchActivityCreated();
                }
            }
            if (f.mState == Fragment.ACTIVITY_CREATED && newState > Fragment.ACTIVITY_CREATED) {
                f.onStart();
                f.mState = Fragment.STARTED;
                if (f.mChildFragmentManager != null) {
                    f.mChildFragmentManager.dispatchStart();
                }
            }
            if (f.mState == Fragment.STARTED && newState > Fragment.STARTED) {
                f.onResume();
                f.mState = Fragment.RESUMED;
                if (f.mChildFragmentManager != null) {
                    f.mChildFragmentManager.dispatchResume();
                }
            }
        } else if (f.mState > newState) {
            if (f.mState == Fragment.RESUMED && newState < Fragment.RESUMED) {
                if (f.mChildFragmentManager != null) {
                    f.mChildFragmentManager.dispatchPause();
                }
                f.onPause();
                f.mState = Fragment.STARTED;
            }
            if (f.mState == Fragment.STARTED && newState < Fragment.STARTED) {
                if (f.mChildFragmentManager != null) {
                    f.mChildFragmentManager.dispatchStop();
                }
                f.onStop();
                f.mState = Fragment.ACTIVITY_CREATED;
            }
            // The view is dropped without an onDestroyView call, unlike the library, which calls
            // onDestroyView before taking the view out of its container.
            if (f.mState == Fragment.ACTIVITY_CREATED && newState < Fragment.ACTIVITY_CREATED) {
                if (f.mChildFragmentManager != null) {
                    f.mChildFragmentManager.dispatch(Fragment.CREATED);
                }
                if (f.mView != null && f.mContainer != null) {
                    f.mContainer.removeView(f.mView);
                }
                f.mView = null;
                f.mContainer = null;
                f.mState = Fragment.CREATED;
            }
            if (f.mState == Fragment.CREATED && newState < Fragment.CREATED) {
                if (f.mChildFragmentManager != null) {
                    f.mChildFragmentManager.dispatchDestroy();
                }
                f.onDestroy();
                f.onDetach();
                f.mState = Fragment.INITIALIZING;
                f.mHost = null;
                f.mParentFragment = null;
                f.mChildFragmentManager = null;
            }
        }
    }
}
