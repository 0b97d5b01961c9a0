/*
 * Dialog that lays the colours of R.array.colors out as square swatches in a five-column grid.
 * Tapping a swatch calls the registered listener with the swatch view and its colour, then
 * dismisses the dialog.
 */
package com.ixmenix.newapp.theme;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.GridLayout;

import com.ixmenix.newapp.R;

/**
 * Offers the colours of R.array.colors as swatches. A tap hands the colour to the listener and
 * closes the dialog.
 */
public class ColorPickerDialog extends Dialog {
    private OnColorSelectedListener listener;

    public ColorPickerDialog(Context context) {
        super(context);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(5);
        // Converts 48 density-independent pixels to screen pixels, for example 96 at density 2.0;
        // the cast drops any fraction, while the margins below stay in raw pixels.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        for (final int color : context.getResources().getIntArray(R.array.colors)) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(8, 8, 8, 8);
            grid.addView(swatch, params);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setOnColorSelectedListener must be called before any swatch is tapped,
                    // because listener is null until then.
                    listener.onColorSelected(view, color);
                    dismiss();
                }
            });
        }
        setContentView(grid);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }
}
