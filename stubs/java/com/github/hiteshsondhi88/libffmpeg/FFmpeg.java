// Replacement for FFmpegAndroid (com.writingminds:FFmpegAndroid): its binaries are Android executables
// and its CPU check is JNI, so neither runs under Robolectric. This hands each command to the host's
// ffmpeg, one at a time, and reports to the handlers on the main thread.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static FFmpeg instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean running;

    /**
     * The context is ignored here, while FFmpegAndroid uses it to find its binary among the app's
     * files.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) instance = new FFmpeg();
        return instance;
    }

    /**
     * Reports success when the host has an ffmpeg on its PATH, failure when not.
     */
    public void loadBinary(final LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        handler.onStart();
        boolean found = false;
        for (String dir : System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)) {
            found |= new File(dir, "ffmpeg").canExecute();
        }
        final boolean ok = found;
        main.post(() -> {
            if (ok) handler.onSuccess();
            else handler.onFailure();
            handler.onFinish();
        });
    }

    /**
     * Runs ffmpeg with cmd, its standard input closed; each line it prints goes to onProgress, and
     * its whole output to onSuccess on exit code 0, else to onFailure.
     */
    public synchronized void execute(final String[] cmd, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (running) throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        running = true;
        handler.onStart();
        new Thread(() -> {
            List<String> args = new ArrayList<>();
            args.add("ffmpeg");
            args.addAll(Arrays.asList(cmd));
            StringBuilder output = new StringBuilder();
            int code;
            try {
                Process process = new ProcessBuilder(args).redirectErrorStream(true)
                        .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        final String progress = line;
                        output.append(line).append('\n');
                        main.post(() -> handler.onProgress(progress));
                    }
                }
                code = process.waitFor();
            } catch (IOException | InterruptedException e) {
                output.append(e);
                code = -1;
            }
            final boolean ok = code == 0;
            final String message = output.toString();
            running = false;
            main.post(() -> {
                if (ok) handler.onSuccess(message);
                else handler.onFailure(message);
                handler.onFinish();
            });
        }).start();
    }
}
