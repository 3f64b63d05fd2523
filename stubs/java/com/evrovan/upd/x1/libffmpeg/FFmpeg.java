// Stand-in for com.evrovan.upd.x1.libffmpeg.FFmpeg (the maker's ffmpeg wrapper, not published). A
// plain stand-in with no ffmpeg binary, reporting through the app's handlers on the main thread:
// loading answers onStart, onSuccess, onFinish (there is nothing to load); a command answers
// onStart, then onFailure naming the command (it cannot run here), then onFinish. A command given
// while another is being answered throws FFmpegCommandAlreadyRunningException.
package com.evrovan.upd.x1.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrovan.upd.x1.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.evrovan.upd.x1.libffmpeg.exceptions.FFmpegNotSupportedException;

public class FFmpeg {

    private static FFmpeg instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean commandRunning;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    public void loadBinary(final LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
                handler.onSuccess();
                handler.onFinish();
            }
        });
    }

    public synchronized void execute(String[] command, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (commandRunning) {
            throw new FFmpegCommandAlreadyRunningException("an ffmpeg command is already running");
        }
        commandRunning = true;
        final String line = TextUtils.join(" ", command);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
                synchronized (FFmpeg.this) {
                    commandRunning = false;
                }
                handler.onFailure("ffmpeg is not available to run: " + line);
                handler.onFinish();
            }
        });
    }

    public synchronized boolean isCommandRunning() {
        return commandRunning;
    }

    public synchronized boolean killRunningProcesses() {
        boolean wasRunning = commandRunning;
        commandRunning = false;
        return wasRunning;
    }
}
