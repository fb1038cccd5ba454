/*
 * A progress dialog that shows a spinner image and an optional message, and implements
 * ProgressMessageView so the text can change while it is showing. ProgressDialogBuilder hands the
 * drawable, message visibility and drawable level to the new instance through setters. The
 * remaining settings go through the arguments Bundle, which onCreateDialog reads back. initView
 * inflates the layout, applies the drawable and starts the spinner; onDestroyView stops it. Cancel
 * is reported to Analytics with the dialog tag and forwarded to a ProgressCallback from the host.
 */
package com.dravavik.mall.util.dialogFragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.dravavik.mall.R;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.util.Preconditions;
import com.dravavik.mall.util.Analytics;
import com.dravavik.mall.util.dialogFragment.base.DialogBaseFragment;
import com.dravavik.mall.util.progress.view.ProgressMessageView;
import com.dravavik.mall.widget.SpinnerDrawable;

import java.util.Objects;

public class ProgressDialog extends DialogBaseFragment implements ProgressMessageView {
    private TextView messageView;
    private ImageView progressView;
    private ProgressCallback callback;
    private boolean messageVisible = true;//显示消息?
    /**
     * Held only in a field, not in the arguments, like messageVisible and drawableLevel; it stays
     * null unless the builder's setDrawable was called.
     */
    private Drawable drawable;
    private int drawableLevel;

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    @RequiresApi(
            api = 19
    )
    protected void initView() {
        LayoutInflater inflater = LayoutInflater.from(this.getActivity());
        LinearLayout container = new LinearLayout(this.getActivity());
        this.contentView = inflater.inflate(R.layout.view_dlg_progress, container, false);
        // The message view is found by the resource name "message"; requireNonNull throws if the
        // fragment has no activity.
        int messageId = Objects.requireNonNull(this.getActivity()).getResources().getIdentifier("message", "id", this.getActivity().getPackageName());
        this.messageView = this.contentView.findViewById(messageId);
        this.progressView = this.contentView.findViewById(R.id.progress);
        Drawable progressDrawable = this.drawable;
        // The level is applied only to a SpinnerDrawable; other drawables ignore it.
        if (progressDrawable instanceof SpinnerDrawable) {
            ((SpinnerDrawable) progressDrawable).setDrawableLevel(this.drawableLevel);
        }

        this.progressView.setImageDrawable(this.drawable);
        // GONE also removes the message's space from the layout.
        int visibility = this.messageVisible ? View.VISIBLE : View.GONE;
        this.messageView.setVisibility(visibility);
        // Runs before the dialog is shown; startSpinner acts only if the image view is visible.
        this.startSpinner(this.progressView);
        this.messageView.setText(this.message);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Unlike NoNetDialog, the superclass runs first, then analytics, then the callback.
        super.onCancel(dialogInterface);
        Analytics.onProgressDialogCancelled(this.getDialogTag());
        if (this.callback != null) {
            this.callback.onCancelled(dialogInterface);
        }

    }

    @Override
    @NonNull
    @RequiresApi(
            api = 19
    )
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (this.getArguments() == null) {
            return super.onCreateDialog(savedInstanceState);
        } else {
            this.restoreFromBundle(this.getArguments());
            this.initView();
            return super.onCreateDialog(savedInstanceState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the host has been told to dismiss.
        this.stopSpinner(this.progressView);
    }

    @Override
    public void setMessage(String message) {

        Dialog dialog = this.getDialog();
        // Before the dialog exists the call is dropped; the message field is not updated either.
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        Context context = AppApplication.getInstance();
        // Uses the same "message" name lookup, resolved through the application context.
        int messageId = context.getResources().getIdentifier("message", "id", context.getPackageName());
        this.messageView = window.findViewById(messageId);
        this.messageView.setText(message);

    }

    public void stopSpinner(View spinner) {
        if (spinner instanceof ImageView) {
            Drawable spinnerDrawable = ((ImageView) spinner).getDrawable();
            if (spinnerDrawable instanceof Animatable) {
                Animatable animatable = (Animatable) spinnerDrawable;
                if (animatable.isRunning()) {
                    animatable.stop();
                }
            } else {
                // A plain image is snapped back to zero rotation at once.
                spinner.animate().rotation(0.0F).setDuration(0L);
            }
        }
    }

    public void setMessageVisible(boolean messageVisible) {
        this.messageVisible = messageVisible;
    }

    public void setDrawableLevel(int drawableLevel) {
        this.drawableLevel = drawableLevel;
    }

    @Override
    protected void attachCallback(DialogCallback callback) {
        if (callback instanceof ProgressCallback) {
            this.callback = (ProgressCallback) callback;
        }

    }

    public void startSpinner(View spinner) {
        // Only a visible ImageView is animated.
        if (spinner instanceof ImageView && spinner.getVisibility() == View.VISIBLE) {
            Drawable spinnerDrawable = ((ImageView) spinner).getDrawable();
            if (spinnerDrawable instanceof Animatable) {
                Animatable animatable = (Animatable) spinnerDrawable;
                animatable.start();
            } else {
                // 36000 degrees over 100000 ms is 100 turns at one turn per second, after which
                // the rotation stops.
                spinner.animate().rotation(36000.0F).setDuration(100000L);
            }
        }

    }

    public interface ProgressCallback extends DialogCallback {
        void onCancelled(DialogInterface dialogInterface);
    }

    public static class ProgressDialogBuilder extends DialogBuilder {

        public ProgressDialogBuilder setDrawable(Drawable drawable) {
            // A null drawable is replaced with a new SpinnerDrawable.
            if (drawable != null) {
                this.drawable = drawable;
            } else {
                this.drawable = new SpinnerDrawable();
            }
            return this;
        }

        DialogBaseFragment createDialog() {
            ProgressDialog dialog = new ProgressDialog();
            // These three values bypass the arguments Bundle and go straight into the new
            // instance.
            dialog.setDrawable(this.drawable);
            dialog.setMessageVisible(this.messageVisible);
            dialog.setDrawableLevel(this.drawableLevel);
            Bundle args = new Bundle();
            putArguments(args, this.theme, this.message, this.width, this.height, this.cancelable, this.canceledOnTouchOutside, this.gravity);
            dialog.setDialogTag(this.tag);
            dialog.setArguments(args);
            return dialog;
        }

        public ProgressDialogBuilder setMessageVisible(boolean messageVisible) {
            this.messageVisible = messageVisible;
            return this;
        }

        public ProgressDialogBuilder setDrawableLevel(int drawableLevel) {
            this.drawableLevel = drawableLevel;
            return this;
        }

        @Override
        public DialogBaseFragment build() {
            if (TextUtils.isEmpty(this.tag)) {
                Preconditions.throwIllegalArgument("tag can not be empty or null.");
            }
            // Example: tag "load" becomes "PROGRESS_load"; a second build prefixes it again.
            this.tag = TAG_PREFIX_PROGRESS + this.tag;
            return this.createDialog();
        }
    }
}
