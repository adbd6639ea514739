// Stand-in for the Android support library's android.support.v7.widget.DefaultItemAnimator
// (recyclerview-v7): the default item animator. This RecyclerView stand-in shows item changes
// at once, without animation.
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
