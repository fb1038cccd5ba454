package com.dravavik.mall.util.dialogs.manager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.LifecycleProvider;
import com.dravavik.mall.util.dialogFragment.base.DialogBaseFragment;
import com.dravavik.mall.util.dialogFragment.dialog.ProgressDialog;

import java.util.ArrayList;

/**
 * The dialogs of one activity or fragment. A page shows a progress dialog under a request key
 * and, when the reply for that key comes (or no request went out), dismissProgressDialog closes it. The base
 * screens drop the saved fragments, so the progress dialogs open at save time are shown again
 * from the saved state.
 */
public class DialogManager {
    private static final String KEY_PROGRESS_TAGS = "dialogManager_progressTags";

    public final DialogState dialogState = new DialogState();
    private FragmentManager fragmentManager;
    private ArrayList<String> restoredTags;

    public DialogManager(FragmentManager fragmentManager, Bundle savedState) {
        this.fragmentManager = fragmentManager;
        if (savedState != null) {
            restoredTags = savedState.getStringArrayList(KEY_PROGRESS_TAGS);
        }
    }

    /**
     * Called by the host once its fragment manager can show dialogs.
     */
    public void attach(LifecycleProvider host) {
        if (restoredTags != null) {
            for (String tag : restoredTags) {
                show(new ProgressDialog.ProgressDialogBuilder().setDrawable(null).setTag(tag).build(), null);
            }
            restoredTags = null;
        }
    }

    /**
     * Closes every dialog of the host; after this nothing is shown.
     */
    public void release() {
        if (fragmentManager != null && !fragmentManager.isDestroyed()) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment instanceof DialogBaseFragment) {
                    ((DialogBaseFragment) fragment).dismissAllowingStateLoss();
                }
            }
        }
        fragmentManager = null;
    }

    /**
     * Shows the dialog under its tag, unless one with that tag is already there.
     */
    public void show(DialogBaseFragment dialog, DialogBaseFragment.DialogCallback callback) {
        if (callback != null) {
            dialogState.setCallback(callback);
        }
        if (dialog == null || fragmentManager == null || fragmentManager.isDestroyed()
                || fragmentManager.findFragmentByTag(dialog.getDialogTag()) != null) {
            return;
        }
        dialog.show(fragmentManager.beginTransaction(), dialog.getDialogTag());
    }

    /**
     * Closes the progress dialog shown for the request key tag. Every sender passes type 10
     * (DialogBaseFragment.REQUEST_RETRY).
     */
    public void dismissProgressDialog(int type, String tag) {
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            return;
        }
        Fragment dialog = fragmentManager.findFragmentByTag(DialogBaseFragment.TAG_PREFIX_PROGRESS + tag);
        if (dialog instanceof DialogBaseFragment) {
            ((DialogBaseFragment) dialog).dismissAllowingStateLoss();
        }
    }

    /**
     * Closes the progress dialog of tag and shows the notice to the user.
     */
    public void showNoticeDialog(int type, String tag, String notice) {
        dismissProgressDialog(type, tag);
        AppUtils.showToast(notice);
    }

    public class DialogState {
        private DialogBaseFragment.DialogCallback callback;

        public DialogBaseFragment.DialogCallback getCallback() {
            return callback;
        }

        public void setCallback(DialogBaseFragment.DialogCallback callback) {
            this.callback = callback;
        }

        /**
         * Saves the request keys of the progress dialogs that are showing.
         */
        public void saveInstanceState(Bundle outState) {
            ArrayList<String> tags = new ArrayList<>();
            if (fragmentManager != null && !fragmentManager.isDestroyed()) {
                for (Fragment fragment : fragmentManager.getFragments()) {
                    String tag = fragment.getTag();
                    if (fragment instanceof ProgressDialog && tag != null
                            && tag.startsWith(DialogBaseFragment.TAG_PREFIX_PROGRESS)) {
                        tags.add(tag.substring(DialogBaseFragment.TAG_PREFIX_PROGRESS.length()));
                    }
                }
            }
            outState.putStringArrayList(KEY_PROGRESS_TAGS, tags);
        }
    }
}
