// Stand-in for com.evrovan.upd.x1.libffmpeg.FFmpeg (the maker's ffmpeg wrapper, not published),
// with no ffmpeg binary. Loading answers onStart, onSuccess, onFinish (there is nothing to load).
// A command runs on a worker thread and is answered on the main thread: onStart, then for an MP4
// input (-i), an optional start (-ss, seconds) and length (-t, seconds) and the output as the last
// argument, the range is cut out by Mp4Cutter with its samples copied as they are (encoder, filter
// and rate options are not applied), one progress line "time=HH:MM:SS.ss" giving the length
// written, and onSuccess; a command it cannot carry out answers onFailure naming it. onFinish comes
// last. A command given while another runs throws FFmpegCommandAlreadyRunningException.
package com.evrovan.upd.x1.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrovan.upd.x1.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.evrovan.upd.x1.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.util.Locale;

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

    public synchronized void execute(final String[] command, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (commandRunning) {
            throw new FFmpegCommandAlreadyRunningException("an ffmpeg command is already running");
        }
        commandRunning = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                String progress = null;
                String failure = null;
                try {
                    double written = Mp4Cutter.cut(argument(command, "-i"), command[command.length - 1],
                            seconds(argument(command, "-ss"), 0), seconds(argument(command, "-t"), -1));
                    progress = "time=" + clock(written);
                } catch (Exception e) {
                    failure = "cannot run " + TextUtils.join(" ", command) + ": " + e;
                }
                answer(handler, progress, failure);
            }
        }, "ffmpeg").start();
    }

    private void answer(final ExecuteBinaryResponseHandler handler, final String progress, final String failure) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (FFmpeg.this) {
                    if (!commandRunning) {
                        return;
                    }
                    commandRunning = false;
                }
                if (failure == null) {
                    handler.onProgress(progress);
                    handler.onSuccess(progress);
                } else {
                    handler.onFailure(failure);
                }
                handler.onFinish();
            }
        });
    }

    /** The value after option, or null. */
    static String argument(String[] command, String option) {
        for (int i = 0; i < command.length - 1; i++) {
            if (option.equals(command[i])) {
                return command[i + 1];
            }
        }
        return null;
    }

    private static double seconds(String value, double absent) {
        return value == null ? absent : Double.parseDouble(value);
    }

    /** Seconds as ffmpeg prints a time: HH:MM:SS.ss. */
    static String clock(double seconds) {
        int whole = (int) seconds;
        return String.format(Locale.ROOT, "%02d:%02d:%05.2f", whole / 3600, whole / 60 % 60, seconds - whole / 60 * 60);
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
