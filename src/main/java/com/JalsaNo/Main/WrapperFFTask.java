/*
 * Bundles one running FFmpeg task with the file it writes and a user-cancel flag, which starts as
 * false. The VideoUtils failure callback checks the flag to skip its error toast and calls
 * deleteTargetFile to remove the partial output.
 */
package com.JalsaNo.Main;

import java.io.File;

import nl.bravobit.ffmpeg.FFtask;

public class WrapperFFTask {
    private File targetPath;
    private FFtask task;
    private boolean canceledByUser;

    public WrapperFFTask(FFtask task, File targetPath) {
        this.targetPath = targetPath;
        this.task = task;
    }

    public boolean deleteTargetFile() {
        return this.targetPath.delete();
    }

    public File getTargetPath() {
        return targetPath;
    }

    public FFtask getTask() {
        return task;
    }

    public boolean isCanceledByUser() {
        return canceledByUser;
    }

    public void setCanceledByUser(boolean userCanceled) {
        this.canceledByUser = userCanceled;
    }
}
