package com.dravavik.mall.widget.dateselect;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog with a year wheel (1900 to 2100) and a month wheel (YEAR_MONTH, the one type the app
 * uses), and an OK button. OK hands the first day of the chosen month (00:00, local time) to the
 * listener and closes the dialog.
 */
public class TimePickerView extends Dialog {
    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private OnTimeSelectListener onTimeSelectListener;

    public TimePickerView(Context context, TimePickerType type) {
        super(context);
        yearWheel = new NumberPicker(context);
        yearWheel.setMinValue(1900);
        yearWheel.setMaxValue(2100);
        monthWheel = new NumberPicker(context);
        monthWheel.setMinValue(1);
        monthWheel.setMaxValue(12);
        setTime(new Date());
        Button okButton = new Button(context);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(v -> {
            if (onTimeSelectListener != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                calendar.set(yearWheel.getValue(), monthWheel.getValue() - 1, 1);
                onTimeSelectListener.onTimeSelect(calendar.getTime());
            }
            dismiss();
        });
        LinearLayout wheels = new LinearLayout(context);
        wheels.addView(yearWheel);
        wheels.addView(monthWheel);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(wheels);
        content.addView(okButton);
        setContentView(content);
    }

    /**
     * Turns the wheels to the date's year and month.
     */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        yearWheel.setValue(calendar.get(Calendar.YEAR));
        monthWheel.setValue(calendar.get(Calendar.MONTH) + 1);
    }

    public void setCyclic(boolean cyclic) {
        yearWheel.setWrapSelectorWheel(cyclic);
        monthWheel.setWrapSelectorWheel(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.onTimeSelectListener = listener;
    }

    public enum TimePickerType {
        YEAR_MONTH
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
