/*
 * Runnable that, when run, builds and shows an Android alert with a message and one neutral
 * button, using the context held in AndroidActivity.app.
 */
package com.AlriNia;

import android.app.AlertDialog;

final class AlertDialogTask implements Runnable
{
    private final String title = null;
    private final String message;
    private final String buttonText;

    AlertDialogTask( String a_title, String a_message, String a_buttonText)
    {
        message = a_message;
        buttonText = a_buttonText;
    }

    @Override
    public void run()
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AndroidActivity.app);
        if (title != null)
        {
            dialogBuilder.setTitle(title);
        }
        // The dialog cannot be cancelled with back or outside taps, and the button has no
        // listener, so pressing it just dismisses the dialog.
        dialogBuilder.setMessage(message)
                .setCancelable(false)
                .setNeutralButton(buttonText, null)
                .create()
                .show();
    }
}
