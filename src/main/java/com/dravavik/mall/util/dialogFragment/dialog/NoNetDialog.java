/*
 * A dialog with a settings button and a cancel button, whose clicks are forwarded to a
 * NoNetCallback obtained from the host. NoNetDialogBuilder requires a non-empty tag, prefixes it
 * with TAG_PREFIX_NO_NET and stores the shared settings in the arguments. onCreateDialog restores
 * those arguments and inflates the layout before the base class builds the window. Cancelling the
 * dialog is reported to Analytics.
 */
package com.dravavik.mall.util.dialogFragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.dravavik.mall.R;
import com.dravavik.mall.util.Preconditions;
import com.dravavik.mall.util.Analytics;
import com.dravavik.mall.util.dialogFragment.base.DialogBaseFragment;

public class NoNetDialog extends DialogBaseFragment implements View.OnClickListener {
    private NoNetCallback callback;

    @Override
    protected void attachCallback(DialogCallback callback) {
        // Any other callback type is ignored, leaving clicks with no effect.
        if (callback instanceof NoNetCallback) {
            this.callback = (NoNetCallback) callback;
        }
    }

    @Override
    protected void initView() {
        // The throwaway container supplies layout parameters for inflation without attaching the
        // view.
        LinearLayout container = new LinearLayout(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        contentView = inflater.inflate(R.layout.view_dlg_no_net, container, false);
        Button set = contentView.findViewById(R.id.set);
        Button cancel = contentView.findViewById(R.id.cancel);
        set.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        Analytics.onNoNetDialogCancelled();
        super.onCancel(dialogInterface);
    }

    @Override
    public void onClick(View v) {
        // Neither button dismisses the dialog here; closing it is left to the callback.
        switch (v.getId()) {
            case R.id.cancel:
                if (callback != null) {
                    callback.onCancelClicked();
                }
                break;
            case R.id.set:
                if (callback != null) {
                    callback.onSettingsClicked();
                }
                break;
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() == null) {
            // Without arguments no content view is inflated.
            return super.onCreateDialog(savedInstanceState);
        }

        // Order matters: settings must be restored and contentView built before the base method
        // reads them.
        restoreFromBundle(getArguments());
        initView();
        return super.onCreateDialog(savedInstanceState);

    }

    public static class NoNetDialogBuilder extends DialogBuilder {
        DialogBaseFragment createDialog() {
            NoNetDialog dialog = new NoNetDialog();
            Bundle args = new Bundle();
            putArguments(args, theme, message, width, height, cancelable,
                    canceledOnTouchOutside, gravity);
            dialog.setDialogTag(tag);
            dialog.setArguments(args);

            return dialog;
        }

        @Override
        public DialogBaseFragment build() {
            if (TextUtils.isEmpty(tag)) {
                // Called for a null or empty tag.
                Preconditions.throwIllegalArgument("tag can not be empty or null.");
            }
            // Example: tag "home" becomes "NO_NET_home"; calling build again on the same builder
            // prefixes it twice.
            tag = TAG_PREFIX_NO_NET + tag;
            return createDialog();
        }
    }

    public interface NoNetCallback extends DialogCallback {
        void onCancelClicked();

        void onSettingsClicked();
    }

}
