/*
 * Shows a modal dialog fragment with a looping GIF and a text message, and animates trailing dots
 * while the message contains "Loading". When the view is created, the stored message is shown and
 * Glide loads the GIF into a custom target. A background thread then rewrites the text by posting
 * to the TextView. Both the GIF callback and the dot loop use isShowing() as their stop signal, so
 * nothing further happens once the dialog is gone. setMessage only matters before the view is
 * created, because the message is read just once.
 */
package com.alretor.whatsagif.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.alretor.whatsagif.R;

public class AnimatedProgressDialog extends DialogFragment {

    private TextView textView;
    /**
     * Read once in initMessage, so a later setMessage call does not change a dialog that is
     * already on screen.
     */
    private CharSequence message = "Loading";
    private ImageView AnimView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the fragment creates its Dialog, which is why it is called
        // here rather than in onCreateView.
        setStyle(STYLE_NORMAL, R.style.DialogTheme);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.progress_dialog, container);
        // Touches outside the window do not close the dialog, so it can only be closed by code
        // calling dismiss().
        getDialog().setCanceledOnTouchOutside(false);

        initMessage(view);
        initProgress(view);
        return view;
    }


    public void setMessage(CharSequence message) {
        this.message = message;
    }

    private void initProgress(View view) {
        AnimView = (ImageView) view.findViewById(R.id.animImg);
        // The GIF goes to a SimpleTarget instead of straight into the ImageView, so the callback
        // below can check whether the dialog is still showing and start playback itself.
        Glide.with(this)
                .load(R.drawable.loading2)
                .asGif()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<GifDrawable>() {
                    @Override
                    public void onResourceReady(GifDrawable resource,
                                                GlideAnimation<? super GifDrawable> glideAnimation) {
                        // A GIF that finishes loading after the dialog was dismissed is neither
                        // started nor attached.
                        if (isShowing()) {
                            resource.start();
                            AnimView.setImageDrawable(resource);
                        }
                    }
                });
    }


    private void initMessage(View view) {
        textView = (TextView) view.findViewById(R.id.message);

        // A null or empty message leaves whatever text the layout already has.
        if (message != null && message.length() > 0) {
            textView.setText(message);
        }

        // A null message is treated as the default, so the dot animation still runs.
        if (message == null) message = "Loading";
        // A message such as "Please wait" stays fixed; one such as "Loading posts" is shown first,
        // then replaced by "Loading ." after about 100 ms.
        if (!message.toString().contains("Loading")) {
            return;
        }
        // Cycles the trailing dots of the "Loading" text while the dialog is visible
        final Thread splashTimer = new Thread() {
            public void run() {
                try {
                    int splashTime = 0;
                    // Each pass sleeps 100 ms and adds 100 to splashTime, so 0–400 shows one dot
                    // (five passes) and 500–900 shows two. At 1000 three dots appear and the
                    // counter resets with an extra 500 ms pause. After that the count starts at
                    // 100, so later one-dot phases last four passes.
                    while (isShowing()) {
                        sleep(100);
                        if (splashTime < 500) {
                            textView.post(new Runnable() {
                                public void run() {
                                    textView.setText("Loading .");
                                }
                            });
                        } else if (splashTime >= 500 && splashTime < 1000) {
                            textView.post(new Runnable() {
                                public void run() {
                                    textView.setText("Loading ..");
                                }
                            });
                        } else if (splashTime >= 1000) {
                            textView.post(new Runnable() {
                                public void run() {
                                    textView.setText("Loading ...");
                                }
                            });
                            splashTime = 0;
                            sleep(500);
                        }
                        splashTime = splashTime + 100;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        // The view is created before the dialog shows; posting to it starts the loop once the
        // dialog is on screen, so the first isShowing() check can't end it at once.
        textView.post(new Runnable() {
            public void run() {
                splashTimer.start();
            }
        });
    }

    private void setText(CharSequence text) {
    }

    /**
     * Any exception from the normal dismiss is printed and swallowed, so callers never need to
     * guard this call.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * False until the fragment has created its Dialog and again once that Dialog is hidden or
     * gone; the GIF callback and the dot loop rely on this.
     */
    public boolean isShowing() {
        return (getDialog() != null) && getDialog().isShowing();
    }


}
