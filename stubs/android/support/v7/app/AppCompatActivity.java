// Stand-in for the Android support library's android.support.v7.app.AppCompatActivity
// (appcompat-v7): a FragmentActivity whose action bar is a Toolbar from its layout. The toolbar
// becomes the platform action bar of the window (the theme must have no window action bar), so
// options menus and the home/up button reach onOptionsItemSelected.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {
    private ActionBar mActionBar;

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
        mActionBar = toolbar == null ? null : new ActionBar(getActionBar());
    }

    public ActionBar getSupportActionBar() {
        // This is null before setSupportActionBar, unlike AppCompat with a theme action bar.
        return mActionBar;
    }
}
