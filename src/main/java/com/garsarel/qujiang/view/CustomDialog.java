/*
 * The Builder's setters only store text and listeners. create then builds the dialog in the
 * transparent style, inflates dialog_custom, fills the title and message and wires both buttons
 * before setting the content view. Each call to create makes a new dialog from the stored values.
 */
package com.garsarel.qujiang.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garsarel.qujiang.R;

/**
 * A title, a message and two buttons, built by CustomDialog.Builder.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, R.style.transparentDialogSytle);
    }

    /**
     * Setters return the builder so calls chain; any value that is not set stays null.
     */
    public static class Builder {
        private final Context mContext;
        private String mTitle;
        private String mMessage;
        private String mPositiveText;
        private String mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(mContext);
            // Inflated against a parent so that the layout's own width is kept.
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_custom, new FrameLayout(mContext), false);
            ((TextView) view.findViewById(R.id.title)).setText(mTitle);
            ((TextView) view.findViewById(R.id.message)).setText(mMessage);
            // Each button reports itself to its listener with the matching DialogInterface
            // constant, so one listener can serve both.
            bindButton(dialog, (TextView) view.findViewById(R.id.positive), mPositiveText,
                    mPositiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (TextView) view.findViewById(R.id.negative), mNegativeText,
                    mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(view, view.getLayoutParams());
            return dialog;
        }

        private void bindButton(final CustomDialog dialog, TextView button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // A button that was never given text is hidden, so leaving out setNegativeButton gives
            // a one-button dialog.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener that is set replaces the dismissal, so it must dismiss the dialog
                    // itself to close it.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        // With text but no listener, the button just closes the dialog.
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
