// Stand-in for material-dialogs' com.afollestad.materialdialogs.DialogAction: which button of
// a MaterialDialog was pressed.
package com.afollestad.materialdialogs;

/**
 * This stub has no NEUTRAL value, unlike material-dialogs.
 */
public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
