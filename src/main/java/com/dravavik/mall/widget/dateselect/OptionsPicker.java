package com.dravavik.mall.widget.dateselect;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

/**
 * A dialog with one wheel of options and an OK button. OK hands the chosen index to the listener
 * as option1 (option2 and option3 are 0, there being one column) and closes the dialog; with no
 * options there is nothing to hand back and OK only closes it.
 */
public class OptionsPicker<T> extends Dialog {
    private final NumberPicker wheel;
    private int optionCount;
    private OnOptionsSelectListener onOptionsSelectListener;

    public OptionsPicker(Context context) {
        super(context);
        wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        Button okButton = new Button(context);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(v -> {
            if (optionCount > 0 && onOptionsSelectListener != null) {
                onOptionsSelectListener.onOptionsSelect(wheel.getValue(), 0, 0);
            }
            dismiss();
        });
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(wheel);
        content.addView(okButton);
        setContentView(content);
    }

    /**
     * Shows the items' toString() values.
     */
    public void setItems(List<T> items) {
        optionCount = items == null ? 0 : items.size();
        String[] labels = new String[optionCount];
        for (int i = 0; i < optionCount; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        // The displayed values must never be shorter than the range, so the range shrinks first.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, optionCount - 1));
        wheel.setDisplayedValues(optionCount == 0 ? null : labels);
    }

    public void setCyclic(boolean cyclic) {
        wheel.setWrapSelectorWheel(cyclic);
    }

    /**
     * Linking columns to each other: with one column there is nothing to link.
     */
    public void setLinkage(boolean linkage) {
    }

    public void setSelectedIndex(int index) {
        wheel.setValue(index);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.onOptionsSelectListener = listener;
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int option1, int option2, int option3);
    }
}
