/*
 * Loading indicator shared by the whole process. getInstance returns one lazily created
 * LoadingDialog, which owns at most one LoadingFragment at a time. showLoading either updates the
 * text of a live fragment on the same FragmentManager, or dismisses the old fragment and adds a
 * new one. dismissAllowingStateLoss closes the fragment and drops the reference to it. The
 * fragment tracks its own dismissed state, so a stale fragment is never reused.
 */
package com.lib.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavovan.lib.R;

/**
 * 全局共用的加载框：同一时间只显示一个，再次显示时只更新文字
 */
public class LoadingDialog {

    private static LoadingDialog loadingDialog = null;
    private LoadingFragment mFragment;

    /**
     * Lazy and unsynchronized, so this relies on every caller running on the same thread.
     */
    public static LoadingDialog getInstance() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }
        return loadingDialog;
    }

    public void showLoading(String message, FragmentManager manager) {
        // The fragment is reused only while it is attached to the same manager and not dismissed;
        // a different manager, such as one from another activity, gets a new fragment.
        if (mFragment != null && mFragment.getFragmentManager() == manager && !mFragment.isDismissed()) {
            mFragment.setMessage(message);
            return;
        }
        // Clears any previous fragment first, so two loading dialogs are never shown at once.
        dismissAllowingStateLoss();
        mFragment = new LoadingFragment();
        mFragment.setMessage(message);
        // commitAllowingStateLoss: a request may start after the state was saved
        manager.beginTransaction().add(mFragment, "LoadingDialog").commitAllowingStateLoss();
    }

    public void dismissAllowingStateLoss() {
        if (mFragment != null) {
            // getFragmentManager is null when the fragment was never added or has already been
            // removed, and in that case there is nothing to dismiss.
            if (mFragment.getFragmentManager() != null && !mFragment.isDismissed()) {
                mFragment.dismissAllowingStateLoss();
            }
            // The reference is dropped even when the fragment was already dismissed, so the next
            // showLoading builds a new one.
            mFragment = null;
        }
    }

    public static class LoadingFragment extends DialogFragment {
        private String mMessage;
        private TextView mTextView;
        /**
         * Set by both dismiss paths below: onDismiss when the dialog closes, and
         * dismissAllowingStateLoss when code closes it.
         */
        private boolean mDismissed;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            setStyle(STYLE_NO_TITLE, 0);
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            // Touches outside the dialog do not close it, but the back key still can, because the
            // dialog stays cancelable; onDismiss then records the dismissal.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.uix_loading_dialog, container, false);
            mTextView = view.findViewById(R.id.uix_loading_message);
            // The message may have been set before this view existed, so it is applied here.
            mTextView.setText(mMessage);
            return view;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            mDismissed = true;
            super.onDismiss(dialog);
        }

        @Override
        public void dismissAllowingStateLoss() {
            mDismissed = true;
            super.dismissAllowingStateLoss();
        }

        boolean isDismissed() {
            return mDismissed;
        }

        void setMessage(String message) {
            mMessage = message;
            // Before onCreateView the text view is null, so only mMessage is stored, and
            // onCreateView applies it later.
            if (mTextView != null) {
                mTextView.setText(message);
            }
        }
    }
}
