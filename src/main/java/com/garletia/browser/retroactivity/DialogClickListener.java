package com.garletia.browser.retroactivity;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.youxibang.gameemulator.R;

class DialogClickListener implements OnClickListener
{
    final RetroActivityCamera activity;
    
    DialogClickListener(final RetroActivityCamera activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // The owning dialog is stored as the view's tag
        Dialog dialog = (Dialog) v.getTag();
        if (null == dialog)
        {
            return;
        }
        switch (v.getId())
        {
            // Dismissing also fires ExitDialogDismissListener, which resumes the game. Save and
            // load therefore end with the game running.
            case R.id.save_layout:
                RetroActivityCamera.saveState();
                dialog.dismiss();
                break;
            case R.id.load_layout:
                RetroActivityCamera.loadState();
                dialog.dismiss();
                break;
            // The dismiss listener runs after this click, so it is taken off before exiting, or it
            // would resume the game.
            case R.id.tuichu_text:
                dialog.setOnDismissListener(null);
                dialog.dismiss();
                RetroActivityCamera.exitGame();
                break;
            case R.id.quxiao_text:
                dialog.dismiss();
                RetroActivityCamera.resumeGame();
                break;

        }
    }
}
