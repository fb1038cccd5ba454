package com.dravavik.mall.util;

import android.text.InputFilter;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class EditTextUtils {

    private EditTextUtils() {
    }

    /**
     * Caps the input at max characters; the field's other filters stay, an earlier cap is replaced.
     */
    public static void setMaxLength(EditText editText, int max) {
        List<InputFilter> filters = new ArrayList<>(Arrays.asList(editText.getFilters()));
        for (int i = filters.size() - 1; i >= 0; i--) {
            if (filters.get(i) instanceof InputFilter.LengthFilter) {
                filters.remove(i);
            }
        }
        filters.add(new InputFilter.LengthFilter(max));
        editText.setFilters(filters.toArray(new InputFilter[0]));
    }
}
