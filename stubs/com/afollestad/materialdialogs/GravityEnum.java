// Stand-in for material-dialogs' com.afollestad.materialdialogs.GravityEnum: the alignment of a
// dialog's title.
package com.afollestad.materialdialogs;

import android.view.Gravity;

/**
 * This stub has no END value, unlike material-dialogs.
 */
public enum GravityEnum {
    START,
    CENTER;

    int getGravityInt() {
        return this == CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.START;
    }
}
