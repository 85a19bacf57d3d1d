package com.alretor.whatsagif.ui;

import android.os.Handler;
import android.support.v4.app.FragmentTransaction;

import com.alretor.whatsagif.BaseActivity;

/**
 * Process-wide single progress dialog guarded by a show counter.
 */
public class ProgressD {

    private static AnimatedProgressDialog mProgressDialog;
    // Number of pending show requests; the dialog is hidden only when it drops below one
    private static int showCount = 0;
    /**
     * 1000 * 40 = 40000 ms, the longest the dialog stays up without a hide.
     */
    private static final int MaxTime = 1000 * 40;

    public static void ShowProgressDialog(final BaseActivity nContext, final int messageId) {

        // Counted even when the dialog is already up or the context is null, so each show call
        // needs a matching hide.
        showCount++;
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }

        if (nContext == null) return;
        // The fragment is created on the UI thread. commitAllowingStateLoss lets it be added even
        // after the activity saved its state.
        nContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A dialog from a show whose commit has not run yet is not showing; it goes,
                    // so only one dialog stays up.
                    if (mProgressDialog != null) mProgressDialog.dismiss();
                    mProgressDialog = new AnimatedProgressDialog();
                    mProgressDialog.setMessage(nContext.getResources().getString(messageId));
                    mProgressDialog.setCancelable(false);

                    FragmentTransaction transaction = nContext.getSupportFragmentManager().beginTransaction();
                    transaction.add(mProgressDialog, "loading");
                    transaction.commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Safety timeout that dismisses after MaxTime regardless of the counter, and resets the
        // counter. new Handler() binds to the calling thread's Looper, so the caller must have one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    try {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                        showCount = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, MaxTime);

    }

    public static void HideProgressDialog() {
        showCount--;
        try {
            // The dialog is dismissed only once every outstanding show has been matched.
            if (mProgressDialog != null & showCount < 1) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static AnimatedProgressDialog getmProgressDialog() {
        return mProgressDialog;
    }


    public static void stopProgressDialog() {
        HideProgressDialog();
    }

}
