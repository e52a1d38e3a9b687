/*
 * Builds a title-less dialog entirely in code: a padded vertical layout with a message text above
 * a row of two buttons of equal width. After construction, callers set the message, and each
 * button's text and click listener, through the setters. Back presses and outside touches don't
 * cancel the dialog, so the button listeners must dismiss it.
 */
package com.talnora.tc.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain dialog with a message and a left and a right button. It closes only through its
 * buttons' listeners.
 */
public class MessageDialog extends Dialog {

    private TextView mMessage;
    private Button mLeftButton;
    private Button mRightButton;

    public MessageDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancelable off, a listener that never calls dismiss leaves the dialog on screen for
        // good.
        setCancelable(false);
        // Converts 16 dp to pixels and uses that padding on all four sides; at density 2.0 it
        // gives 32 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        mMessage = new TextView(context);
        layout.addView(mMessage);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        mLeftButton = new Button(context);
        mRightButton = new Button(context);
        // A width of 0 with weight 1 on both buttons splits the row's width evenly, whatever the
        // lengths of their texts.
        buttons.addView(mLeftButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(mRightButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);
        setContentView(layout);
    }

    public void setMessage(CharSequence message) {
        mMessage.setText(message);
    }

    public void setLeftButton(String text, View.OnClickListener listener) {
        mLeftButton.setText(text);
        mLeftButton.setOnClickListener(listener);
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        mRightButton.setText(text);
        mRightButton.setOnClickListener(listener);
    }
}
