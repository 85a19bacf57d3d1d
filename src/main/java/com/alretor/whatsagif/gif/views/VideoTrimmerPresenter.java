/*
 * Builds the trim view and turns its two seek bars into an ffmpeg cut. The constructor reads the
 * clip's length once and uses it as the maximum of both bars. The end bar starts at that maximum,
 * so the default cut is the whole clip, and a shared listener rewrites the range label on every
 * change. The OnTrimVideoListener has to be set before the user taps Cancel or Save, since both
 * call it without a null check. Every outcome of trim is reported through it.
 */
package com.alretor.whatsagif.gif.views;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.alretor.whatsagif.R;
import com.alretor.whatsagif.gif.Command;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;
import java.util.Locale;

import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

/**
 * The trimmer: the clip, the start and the end of the cut on two seek bars in milliseconds, and
 * Cancel and Save. Save has ffmpeg write the cut as a new .mp4 in outDir.
 */
public class VideoTrimmerPresenter {
    private final Activity activity;
    private final String videoPath;
    private final String outDir;
    private final View view;
    private final SeekBar start, end;
    private final TextView range;
    /**
     * Receives onTrimStarted, then either getResult with the output file or onError.
     */
    private OnTrimVideoListener listener;

    public VideoTrimmerPresenter(Activity activity, FrameLayout container, String videoPath, String outDir) {
        this.activity = activity;
        this.videoPath = videoPath;
        this.outDir = outDir;
        // Inflated without attaching, so the caller adds getView() to the container itself.
        view = LayoutInflater.from(activity).inflate(R.layout.view_trimmer, container, false);
        ((VideoView) view.findViewById(R.id.video)).setVideoPath(videoPath);
        start = (SeekBar) view.findViewById(R.id.start);
        end = (SeekBar) view.findViewById(R.id.end);
        range = (TextView) view.findViewById(R.id.range);
        // A clip whose length can't be read gives both bars a maximum of 0, so the label reads
        // 0.000 s - 0.000 s.
        int duration = duration(videoPath);
        start.setMax(duration);
        end.setMax(duration);
        end.setProgress(duration);
        SeekBar.OnSeekBarChangeListener showRange = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showRange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        start.setOnSeekBarChangeListener(showRange);
        end.setOnSeekBarChangeListener(showRange);
        // Fills the label once for the initial values, before any bar moves.
        showRange();
        view.findViewById(R.id.cancel).setOnClickListener(v -> listener.cancelAction());
        view.findViewById(R.id.save).setOnClickListener(v -> trim());
    }

    /**
     * The clip's length in milliseconds, 0 when it can't be read.
     */
    private static int duration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static String seconds(int millis) {
        // Locale.US keeps the dot as the decimal mark, so ffmpeg parses the value on any device
        // locale; 1500 becomes "1.500".
        return String.format(Locale.US, "%.3f", millis / 1000f);
    }

    private void showRange() {
        range.setText(seconds(start.getProgress()) + " s - " + seconds(end.getProgress()) + " s");
    }

    private void trim() {
        listener.onTrimStarted();
        // The millisecond stamp names each cut, so saves made at different milliseconds write
        // separate files.
        final File out = new File(outDir, "trim_" + System.currentTimeMillis() + ".mp4");
        // -ss before -i seeks the input to the start, and -t is the length, not the end. Start 500
        // and end 1500 give -ss 0.500 -t 1.000. -y lets ffmpeg overwrite an existing output.
        Command cut = new Command(new String[]{"-ss", seconds(start.getProgress()), "-i", videoPath,
                "-t", seconds(end.getProgress() - start.getProgress()), "-y", out.getAbsolutePath()});
        try {
            FFmpeg.getInstance(activity).execute(cut.getCommand(), new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    listener.getResult(Uri.fromFile(out));
                }

                @Override
                public void onFailure(String message) {
                    listener.onError(message);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // FFmpeg runs one command at a time; a second Save while one runs lands here.
            listener.onError(e.getMessage());
        }
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        this.listener = listener;
    }

    public View getView() {
        return view;
    }
}
