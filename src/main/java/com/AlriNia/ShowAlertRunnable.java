/*
 * Shows a non-cancelable alert with a title, a message and one positive button, built on
 * AndroidActivity.ActivityContext.
 */
package com.AlriNia;

import android.app.AlertDialog;

// runnable used to show an alert dialog with a single button
final class ShowAlertRunnable implements Runnable {
    /**
     * Package-private, unlike the text fields, so ResultDialogClickListener, which receives this
     * runnable, has access to it.
     */
    final int dialogId;
    private final String title;
    private final String message;
    private final String positiveLabel;

    ShowAlertRunnable(final int dialogId, final String title, final String message, final String positiveLabel) {
        super();
        this.dialogId = dialogId;
        this.title = title;
        this.message = message;
        this.positiveLabel = positiveLabel;
    }

    @Override
    public final void run() {
        final AlertDialog.Builder builder  = new AlertDialog.Builder(AndroidActivity.ActivityContext);

        builder.setTitle(title);
        // Non-cancelable, so back presses and outside taps do not dismiss it; the positive button
        // is the only way out.
        builder.setMessage(message)
               .setCancelable(false)
               .setPositiveButton(positiveLabel, new ResultDialogClickListener(this));

        final AlertDialog alert = builder.create();
        alert.show();
    }
}
