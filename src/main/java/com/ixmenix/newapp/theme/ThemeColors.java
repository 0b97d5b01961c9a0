/*
 * Static colour state shared across screens; primaryColor and themeColor start equal to color and
 * follow later changes to it only through ColorStore.save().
 */
package com.ixmenix.newapp.theme;

import com.ixmenix.newapp.R;

/**
 * The app's colours. color is the picked colour; ColorStore.save() hands it to the colours that
 * the screens draw with.
 */
public class ThemeColors {
    public static int color = -7336897;
    public static int primaryColor = color;
    public static int themeColor = color;
    public static int theme = R.style.AppTheme;
}
