// Stand-in for the Android support library's android.support.v7.app.ActionBarDrawerToggle
// (appcompat-v7): puts a three-bar drawer button on the toolbar that opens and closes the
// DrawerLayout's start drawer, and follows the drawer's state as its DrawerListener.
package android.support.v7.app;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;

/**
 * Toggles the start drawer from the toolbar's navigation button, and through the listener calls
 * keeps the button's description on what the next tap would do. The support library's toggle draws
 * a theme-coloured DrawerArrowDrawable that turns into an arrow as the drawer slides; this stub's
 * icon is three fixed white bars.
 */
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final Activity mActivity;
    private final DrawerLayout mDrawerLayout;
    private final Toolbar mToolbar;
    private final int mOpenDescRes;
    private final int mCloseDescRes;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                 int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        mActivity = activity;
        mDrawerLayout = drawerLayout;
        mToolbar = toolbar;
        mOpenDescRes = openDrawerContentDescRes;
        mCloseDescRes = closeDrawerContentDescRes;
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                } else {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });
    }

    /** Shows the drawer button, described as what a tap on it would do now. */
    public void syncState() {
        mToolbar.setNavigationIcon(new BarsDrawable(mActivity.getResources().getDisplayMetrics().density));
        boolean open = mDrawerLayout.isDrawerOpen(Gravity.START);
        mToolbar.setNavigationContentDescription(open ? mCloseDescRes : mOpenDescRes);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        mToolbar.setNavigationContentDescription(mCloseDescRes);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        mToolbar.setNavigationContentDescription(mOpenDescRes);
    }

    /** Three white horizontal bars, 18dp wide. */
    private static final class BarsDrawable extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int mSize;
        private final float mDensity;

        BarsDrawable(float density) {
            mDensity = density;
            mSize = Math.round(24 * density);
            mPaint.setColor(0xffffffff);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float left = b.left + 3 * mDensity;
            float right = b.right - 3 * mDensity;
            float h = 2 * mDensity;
            for (int i = -1; i <= 1; i++) {
                float cy = b.exactCenterY() + i * 5 * mDensity;
                canvas.drawRect(left, cy - h / 2, right, cy + h / 2, mPaint);
            }
        }

        @Override
        public int getIntrinsicWidth() {
            return mSize;
        }

        @Override
        public int getIntrinsicHeight() {
            return mSize;
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
