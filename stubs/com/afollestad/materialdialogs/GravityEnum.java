// Stand-in for material-dialogs' com.afollestad.materialdialogs.GravityEnum: the alignment of a
// dialog's title.
package com.afollestad.materialdialogs;

import android.view.Gravity;

public enum GravityEnum {
    START,
    CENTER,
    END;

    int getGravityInt() {
        switch (this) {
            case CENTER:
                return Gravity.CENTER_HORIZONTAL;
            case END:
                return Gravity.END;
            default:
                return Gravity.START;
        }
    }
}
