/*
 * Shows a title-less dialog with a transparent window background and two spinners for GIF size and
 * speed. Each spinner starts on the entry that matches the value saved in SettingHelper. Done
 * saves both selections and calls onDone, Cancel calls onCancel, and both then dismiss. Every
 * dismiss() also calls onDismiss afterwards, so the Done or Cancel callback always comes before
 * onDismiss.
 */
package com.alretor.whatsagif.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.Window;
import android.widget.Spinner;
import android.widget.TextView;

import com.alretor.whatsagif.R;
import com.alretor.whatsagif.util.SettingHelper;

public class GifSettingDialog extends android.support.v7.app.AppCompatDialog {
    private Context context;
    private TextView title, done, cancel;
    private Spinner speed, size;
    /**
     * Must be non-null, because each button and every dismiss() call uses it without a check.
     */
    Clicks clicks;

    public GifSettingDialog(Context context, Clicks clicks) {
        super(context);
        this.context = context;
        this.clicks = clicks;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which is why the title is removed
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A ColorDrawable of 0 is fully transparent, so only the layout's own background is
        // visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.gif_setting);
        done = (TextView) findViewById(R.id.done);
        cancel = (TextView) findViewById(R.id.cancel);
        speed = (Spinner) findViewById(R.id.speed);
        size = (Spinner) findViewById(R.id.size);

        title = (TextView) findViewById(R.id.title);
        int i = 0;
        String[] msizes = context.getResources().getStringArray(R.array.sizes);
        String sSise = SettingHelper.get(context).getSize();
        // Matches the saved text against the entries of R.array.sizes; if the third entry matches,
        // setSelection(2) is called. If nothing matches, the spinner keeps its default position.
        // getSize() must return a non-null string here.
        for (i = 0; i < msizes.length; i++) {
            if (sSise.equals(msizes[i])) {
                size.setSelection(i);
                break;
            }
        }
        String[] mspeeds = context.getResources().getStringArray(R.array.speeds);
        String sSpeed = SettingHelper.get(context).getSpeed();
        // Same matching for speed against R.array.speeds.
        for (i = 0; i < mspeeds.length; i++) {
            if (sSpeed.equals(mspeeds[i])) {
                speed.setSelection(i);
                break;
            }
        }

        setCanceledOnTouchOutside(false);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The displayed text of each spinner is stored, which is the form the matching
                // loops above compare against next time.
                SettingHelper.get(context).setSize(String.valueOf(size.getSelectedItem()));
                SettingHelper.get(context).setSpeed(String.valueOf(speed.getSelectedItem()));
                clicks.onDone();
                dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.onCancel();
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // The dialog is dismissed before onDismiss runs, so the listener sees it already closing.
        super.dismiss();
        clicks.onDismiss();
    }

    public interface Clicks {
        void onCancel();

        void onDone();

        void onDismiss();
    }
}
