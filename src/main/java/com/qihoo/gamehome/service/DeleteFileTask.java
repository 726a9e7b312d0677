package com.qihoo.gamehome.service;

import java.io.File;

/**
 * Deletes a message's marker file; PushMessageListener posts it five minutes after making the file.
 */
class DeleteFileTask implements Runnable {
    final File file;

    DeleteFileTask(PushMessageListener listener, File file) {
        this.file = file;
    }

    @Override
    public void run() {
        // The result is ignored, so a file that is already gone is simply left gone.
        file.delete();
    }
}
