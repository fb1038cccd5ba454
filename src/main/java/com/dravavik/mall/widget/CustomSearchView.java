/*
 * Builds a search bar in code: a horizontal row with a one-line text field and a clear button
 * after it. The listener set with setOnListener receives the trimmed text when the search key or
 * Enter is pressed, every change of the text, and each tap on the clear button. The clear button
 * is shown only while the field has text.
 */
package com.dravavik.mall.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The search bar: a one-line field that searches on the keyboard's search key, and a clear
 * button shown while there is text.
 */
public class CustomSearchView extends LinearLayout {
    private final EditText editText;
    private final ImageView clearButton;
    private SearchListener listener;

    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setBackground(null);
        // A width of 0 with weight 1 makes the field take all the space the button leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        clearButton = new ImageView(context);
        clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clearButton.setVisibility(GONE);
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        editText.setOnEditorActionListener((v, actionId, event) -> {
            // Only the key-down of Enter counts, so the key-up of the same press does not start a
            // second search.
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                if (listener != null) {
                    listener.onSearch(editText.getText().toString().trim());
                }
                // The action is consumed even when no listener is set.
                return true;
            }
            return false;
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also runs for text set in code, so the button always follows the field's
                // content.
                clearButton.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
                if (listener != null) {
                    listener.onSearchTextChanged(s.toString());
                }
            }
        });
        clearButton.setOnClickListener(v -> {
            // Clearing fires afterTextChanged first: the button hides and the listener gets
            // onSearchTextChanged with an empty string before onClear.
            editText.setText("");
            if (listener != null) {
                listener.onClear();
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Puts a keyword in the field with the cursor after it, e.g. when a history tag is tapped.
     */
    public void setTopSearchText(String text) {
        // setText also reports the keyword through onSearchTextChanged; the selection at the
        // length puts the cursor at the end, for example at 5 for "shoes".
        editText.setText(text);
        editText.setSelection(editText.getText().length());
    }

    public void setOnListener(SearchListener listener) {
        this.listener = listener;
    }

    public interface SearchListener {
        void onSearch(String keyword);

        void onClear();

        void onSearchTextChanged(String text);
    }
}
