/*
 * Copies ThemeColors.color into primaryColor and themeColor; it must be called again after color
 * changes.
 */
package com.ixmenix.newapp.theme;

/**
 * Applies the picked ThemeColors.color to the colours that the screens read.
 */
public class ColorStore {
    public void save() {
        ThemeColors.primaryColor = ThemeColors.color;
        ThemeColors.themeColor = ThemeColors.color;
    }
}
