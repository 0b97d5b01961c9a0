/*
 * Callback that ColorPickerDialog invokes with the tapped swatch and its colour.
 */
package com.ixmenix.newapp.theme;

import android.view.View;

public interface OnColorSelectedListener {
    void onColorSelected(View view, int color);
}
