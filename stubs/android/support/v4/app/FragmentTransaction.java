// Stand-in for the Android support library's android.support.v4.app.FragmentTransaction
// (support-v4): a list of add / replace / remove operations that its
// FragmentManager runs on the main thread after commit(), or at once with commitNow().
package android.support.v4.app;

import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentTransaction {
    public static final int TRANSIT_NONE = 0;

    private static final int OP_ADD = 1;
    private static final int OP_REPLACE = 2;
    private static final int OP_REMOVE = 3;

    private static final class Op {
        final int cmd;
        final Fragment fragment;

        Op(int cmd, Fragment fragment) {
            this.cmd = cmd;
            this.fragment = fragment;
        }
    }

    private final FragmentManager mManager;
    private final ArrayList<Op> mOps = new ArrayList<>();
    private boolean mCommitted;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return doAdd(0, null, fragment, tag, OP_ADD);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return doAdd(containerViewId, null, fragment, null, OP_ADD);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return doAdd(containerViewId, null, fragment, tag, OP_ADD);
    }

    /** Used by FragmentStatePagerAdapter: the pager itself is the container. */
    FragmentTransaction add(ViewGroup container, Fragment fragment) {
        return doAdd(container.getId(), container, fragment, null, OP_ADD);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return doAdd(containerViewId, null, fragment, null, OP_REPLACE);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        return doAdd(containerViewId, null, fragment, tag, OP_REPLACE);
    }

    public FragmentTransaction remove(Fragment fragment) {
        mOps.add(new Op(OP_REMOVE, fragment));
        return this;
    }

    /** Transition animations are not played. */
    public FragmentTransaction setTransition(int transit) {
        return this;
    }

    private FragmentTransaction doAdd(int containerId, ViewGroup container, Fragment fragment, String tag, int cmd) {
        // No check is made on the fragment's class, unlike the library, which throws
        // IllegalStateException for a fragment class that is anonymous, not public, or a
        // non-static member class.
        if (tag != null) {
            if (fragment.mTag != null && !tag.equals(fragment.mTag)) {
                throw new IllegalStateException("Can't change tag of fragment " + fragment);
            }
            fragment.mTag = tag;
        }
        if (containerId != 0) {
            if (fragment.mContainerId != 0 && fragment.mContainerId != containerId) {
                throw new IllegalStateException("Can't change container ID of fragment " + fragment);
            }
            fragment.mContainerId = containerId;
        }
        if (container != null) {
            fragment.mContainerView = container;
        }
        mOps.add(new Op(cmd, fragment));
        return this;
    }

    /** Runs on the main thread soon after; returns -1 (no back stack entry). */
    public int commit() {
        markCommitted();
        mManager.enqueue(this);
        return -1;
    }

    public int commitAllowingStateLoss() {
        // This behaves the same as commit in this stub, because commit itself never checks whether
        // the activity's state was saved. The library's commit throws IllegalStateException after
        // onSaveInstanceState, and only this variant allows the loss.
        return commit();
    }

    /** Runs the operations at once (FragmentStatePagerAdapter's page updates). */
    void commitNowAllowingStateLoss() {
        markCommitted();
        mManager.execNow(this);
    }

    private void markCommitted() {
        if (mCommitted) {
            throw new IllegalStateException("commit already called");
        }
        mCommitted = true;
    }

    void run() {
        for (Op op : mOps) {
            Fragment f = op.fragment;
            switch (op.cmd) {
                case OP_ADD:
                    mManager.addFragment(f);
                    break;
                case OP_REPLACE:
                    for (Fragment old : new ArrayList<>(mManager.mAdded)) {
                        if (old != f && old.mContainerId == f.mContainerId) {
                            mManager.removeFragment(old);
                        }
                    }
                    if (!mManager.mAdded.contains(f)) {
                        mManager.addFragment(f);
                    }
                    break;
                case OP_REMOVE:
                    mManager.removeFragment(f);
                    break;
                default:
                    break;
            }
        }
    }
}
