/* Stand-in for Android-AlertView's AlertView (com.bigkoo:alertview is not served): a dialog listing
 * the destructive and other items, then the cancel item; a tap dismisses it and calls the
 * OnItemClickListener with the item's position (the cancel item answers -1, as in the library). */
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {
    public enum Style {
        ActionSheet, Alert
    }

    private final AlertDialog dialog;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener onItemClickListener) {
        final List<String> items = new ArrayList<>();
        if (destructive != null) {
            items.addAll(Arrays.asList(destructive));
        }
        if (others != null) {
            items.addAll(Arrays.asList(others));
        }
        final int count = items.size();
        if (cancel != null) {
            items.add(cancel);
        }
        // Style is ignored here: both styles give one list dialog, while the library lays them out
        // differently.
        dialog = new AlertDialog.Builder(context)
                .setTitle(msg == null ? title : title + "\n" + msg)
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(AlertView.this, which < count ? which : -1);
                        }
                    }
                })
                .create();
    }

    public AlertView setCancelable(boolean isCancelable) {
        dialog.setCancelable(isCancelable);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
