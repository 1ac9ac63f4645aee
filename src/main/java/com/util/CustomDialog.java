/*
 * Builds a dialog in code, without a layout file. Builder collects a title, a content view, a
 * divider flag and button listeners, and create() stacks them in a white vertical LinearLayout
 * above a row of two equal buttons. Each button either passes its click to its DialogInterface
 * listener or, when it has none, dismisses the dialog. The dialog is sized to 85% of the screen
 * width, and the caller shows it.
 */
package com.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a content view and two buttons below it, built with Builder.
 */
public class CustomDialog extends android.app.Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Setters return the builder so calls can be chained, and nothing is built until create().
     * Each create() makes a new dialog and new views from the current fields, except contentView,
     * which is the same View every time. A View can have only one parent, so a content view can go
     * into only one created dialog.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private View contentView;
        private boolean lineShow;
        /**
         * Default button labels. setPositive replaces the positive label, while the negative label
         * always keeps this default.
         */
        private String positiveText = "确定";
        private String negativeText = "取消";
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        /** Whether thin lines separate the content from the buttons and the buttons from each other. */
        public Builder setLineShow(boolean show) {
            this.lineShow = show;
            return this;
        }

        public Builder setPositive(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Only the listener changes here; the negative button keeps its default label.
         */
        public Builder setNegative(DialogInterface.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        /** A button closes the dialog itself unless it has a listener, which then decides. */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // This must come before setContentView, because the framework requires window features
            // to be requested first. It removes the platform title bar, so only titleView shows a
            // title.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            float density = context.getResources().getDisplayMetrics().density;
            // This is 12dp in pixels; at density 3.0 it is 36 px of padding on each side of the
            // title.
            int pad = (int) (12 * density);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);

            // A null title leaves out the title view, so the content starts at the top.
            if (title != null) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(17);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setTextColor(Color.BLACK);
                titleView.setGravity(Gravity.CENTER);
                titleView.setPadding(pad, pad, pad, pad);
                root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (contentView != null) {
                root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (lineShow) {
                // The line is one dp thick, in whole pixels and at least 1. Density 0.75 truncates
                // to 0 and is raised to 1; density 2.0 gives 2.
                root.addView(line(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));
            }

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // Width 0 with weight 1 on both buttons splits the row equally, with the negative
            // button on the left, whatever the label lengths.
            buttons.addView(button(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (lineShow) {
                // The vertical divider has no weight, so the two buttons share the width that is
                // left.
                buttons.addView(line(), new LinearLayout.LayoutParams(Math.max(1, (int) density), ViewGroup.LayoutParams.MATCH_PARENT));
            }
            buttons.addView(button(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The width is 85% of the screen in pixels, for example 918 px on a screen 1080 px
            // wide. The height follows the content.
            dialog.setContentView(root, new ViewGroup.LayoutParams(
                    (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }

        /**
         * Returns a new view on each call because a View can be added to only one parent. Its size
         * comes from the LayoutParams at the call site.
         */
        private View line() {
            View line = new View(context);
            line.setBackgroundColor(Color.LTGRAY);
            return line;
        }

        private Button button(final CustomDialog dialog, String text, final DialogInterface.OnClickListener listener, final int which) {
            Button button = new Button(context);
            button.setText(text);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a listener is set, closing is left to it. It receives the dialog and
                    // BUTTON_NEGATIVE or BUTTON_POSITIVE as which, and it must call dismiss itself
                    // to close the dialog.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return button;
        }
    }
}
