/*
 * Builds and shows the in-game exit dialog on the current RetroActivityCamera instance, wiring its
 * save, load, exit and cancel views to the activity's shared click listener. Each of those views
 * gets the dialog as its tag, so a click handler can find and dismiss it, while any dismissal
 * resumes the game through the dismiss listener.
 */
package com.garletia.browser.retroactivity;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.youxibang.gameemulator.R;

final class ExitDialogRunnable implements Runnable
{
    @Override
    public void run()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(RetroActivityCamera.INSTANCE);
        LayoutInflater layoutInflater = (LayoutInflater) RetroActivityCamera.INSTANCE.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = layoutInflater.inflate(R.layout.layout_game_exit_dialog,
                                                  null);
        final View save = dialogView.findViewById(R.id.save_layout);
        save.setOnClickListener(RetroActivityCamera.INSTANCE.listener);
        final View load = dialogView.findViewById(R.id.load_layout);
        load.setOnClickListener(RetroActivityCamera.INSTANCE.listener);
        final View tuichu = dialogView.findViewById(R.id.tuichu_text);
        tuichu.setOnClickListener(RetroActivityCamera.INSTANCE.listener);
        final View quxiao = dialogView.findViewById(R.id.quxiao_text);
        quxiao.setOnClickListener(RetroActivityCamera.INSTANCE.listener);
        AlertDialog alertDialog = builder.create();
        // Zero spacing on all four sides lets the inflated layout fill the dialog.
        alertDialog.setView(dialogView, 0, 0, 0, 0);
        alertDialog.show();
        // Set after show(), so any later dismissal, including back or an outside tap, resumes the
        // game.
        alertDialog.setOnDismissListener(new ExitDialogDismissListener(this));
        save.setTag(alertDialog);
        load.setTag(alertDialog);
        tuichu.setTag(alertDialog);
        quxiao.setTag(alertDialog);
    }
}
