/*
 * Maps a diamond level, given as a decimal string, to its icon, text colour and gradient
 * background resource. The three arrays are read in parallel: index n in each belongs to the same
 * level, so a new level must be added at the same position in all three.
 */
package com.mivivio.app.shop.compoment;

import com.mivivio.app.shop.R;

public class DiamondsMatcher {
    public static  int[] DATA_RES = {
            R.mipmap.icon_diamonds_grey,
            R.mipmap.icon_diamonds_golden,
            R.mipmap.icon_diamonds_purple_light,
            R.mipmap.icon_diamonds_green,
            R.mipmap.icon_diamonds_blue_sky,
            R.mipmap.icon_diamonds_green_light,
            R.mipmap.icon_diamonds_blue,
            R.mipmap.icon_diamonds_red,
            R.mipmap.icon_diamonds_purple,
    };
    public static  int[] DATA_TEXT_COLORS = {
            R.color.diamonds_grey,
            R.color.diamonds_golden,
            R.color.diamonds_purple_light,
            R.color.diamonds_green,
            R.color.diamonds_blue_sky,
            R.color.diamonds_green_light,
            R.color.diamonds_blue,
            R.color.diamonds_red,
            R.color.diamonds_purple,
    };

    public static  int[] DATA_GRADIENTS = {
            R.drawable.shape_ds_grey,
            R.drawable.shape_ds_golden,
            R.drawable.shape_ds_purple_light,
            R.drawable.shape_ds_green,
            R.drawable.shape_ds_blue_sky,
            R.drawable.shape_ds_green_light,
            R.drawable.shape_ds_blue,
            R.drawable.shape_ds_red,
            R.drawable.shape_ds_purple,
    };

    /**
     * Level "0" gives the grey icon and "8" the purple one. Non-numeric text makes parseInt throw
     * NumberFormatException, and numbers outside 0 to 8 throw ArrayIndexOutOfBoundsException.
     */
    public static int getDiamondsIcon(String diamondsLevel) {
        return DATA_RES[Integer.parseInt(diamondsLevel)];
    }
    /**
     * Same index rule as getDiamondsIcon, returning a colour resource.
     */
    public static int getTextColor(String diamondsLevel) {
        return DATA_TEXT_COLORS[Integer.parseInt(diamondsLevel)];
    }
    /**
     * Same index rule, returning a drawable shape resource.
     */
    public static int getGradientDrawable(String diamondsLevel) {
        return DATA_GRADIENTS[Integer.parseInt(diamondsLevel)];
    }
}
