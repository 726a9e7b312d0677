/*
 * Resumes the game whenever the exit dialog it is attached to is dismissed, unless the exit
 * button's handler removed this listener beforehand.
 */
package com.garletia.browser.retroactivity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

class ExitDialogDismissListener implements OnDismissListener
{
    final ExitDialogRunnable runnable;

    ExitDialogDismissListener(final ExitDialogRunnable runnable)
    {
        this.runnable = runnable;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        dialog.dismiss();
        RetroActivityCamera.resumeGame();
    }
    
    
}
