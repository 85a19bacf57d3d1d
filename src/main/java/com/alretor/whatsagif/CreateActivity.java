/*
 * Turns a picked video into a GIF. A trimmer view lets the user cut the clip, and the trimmed file
 * then goes through two FFmpeg passes: the first builds a colour palette and the second applies it
 * to write the GIF. onCreate prepares the working and output paths and starts loading the FFmpeg
 * binary. The trimmer's getResult callback sets vidPath and palettePath and then calls
 * convert2Gif. Every FFmpeg run goes through applyCommand, whose callbacks chain the second pass
 * after the first; on success they open GalleryActivity with the new file and close this screen.
 */
package com.alretor.whatsagif;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.alretor.whatsagif.api.responce.Post;
import com.alretor.whatsagif.gif.Command;
import com.alretor.whatsagif.gif.OnCommandExecuted;
import com.alretor.whatsagif.gif.views.VideoTrimmerPresenter;
import com.alretor.whatsagif.util.Utils;
import com.alretor.whatsagif.util.logger.Log;

import java.io.File;
import java.util.ArrayList;

import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

import osmart.apps.mediaselector.MediaItem;

public class CreateActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller passes the MediaItem to trim; without it no trimmer
     * view is added.
     */
    public static final String MADIA = "MADIA";
    /**
     * FFmpeg scale filter shared by both passes: width 420, with height -1 keeping the aspect
     * ratio, so a 1280x720 clip comes out about 420x236. Both passes use the same filter chain so
     * the palette matches the frames it is applied to.
     */
    private static final String scale = "scale=420:-1";
    FFmpeg ffmpeg;
    FrameLayout container;
    /**
     * startTime and endTime bracket only the GIF conversion, because startTime is set in
     * convert2Gif after trimming has finished.
     */
    private long startTime;
    private long endTime;
    private String vidPath;
    private String outputGif;
    /**
     * Set on each trim result with a millisecond prefix, so each conversion writes its own palette
     * file in the working directory.
     */
    private String palettePath;
    /**
     * App-specific external files directory with a trailing slash, handed to the trimmer as the
     * place for its cut video.
     */
    private String cropedVideoDir;
    private File directory;
    private String nvp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_trim);
        container = (FrameLayout) findViewById(R.id.activity_video_trim);
        directory = getExternalFilesDir(null);
        directory.mkdirs();
        LoadAd();
        cropedVideoDir = directory.getAbsolutePath() + "/";
        File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File picsDir = new File(dcimDir, getString(R.string.app_name));
        picsDir.mkdirs();
        File createdDir = new File(picsDir, "Created");
        createdDir.mkdirs();
        // The final GIF goes to Pictures/<app name>/Created under a name from Utils.getFileName,
        // fixed once per activity start.
        outputGif = createdDir.getAbsolutePath() + "/" + Utils.getFileName();
        if (getIntent().hasExtra(MADIA)) {
            MediaItem mediaItem = (MediaItem) getIntent().getParcelableExtra(MADIA);
            // Empties the container so that the trimmer view added below is its only child.
            container.removeAllViews();

            VideoTrimmerPresenter vpp = new VideoTrimmerPresenter(this, container, mediaItem.getPathOrigin(this), cropedVideoDir);
            vpp.setOnTrimVideoListener(new OnTrimVideoListener() {
                @Override
                public void onTrimStarted() {
                    // The progress dialog shown here is swapped or closed by hidePD in
                    // convert2Gif's callbacks or in onError.
                    showPD(R.string.trimVid);
                }

                @Override
                public void getResult(Uri uri) {
                    // getPath gives a file-system path only for file Uris, and that path is what
                    // FFmpeg is handed as input.
                    vidPath = uri.getPath();
                    palettePath = directory.getAbsolutePath() + "/" + System.currentTimeMillis() + "_palette.png";
                    convert2Gif();
                }

                @Override
                public void cancelAction() {
                    finish();
                }

                @Override
                public void onError(String message) {
                    // The screen stays open after a trim error.
                    hidePD();
                    Toast.makeText(CreateActivity.this, R.string.Failure, Toast.LENGTH_SHORT).show();
                }
            });
            container.addView(vpp.getView());
        }
        // Runs whether or not a video was supplied; convert2Gif uses the ffmpeg field assigned
        // there.
        loadFFMpegBinary();
    }

    /**
     * Obtains the FFmpeg instance and loads its binary. A load failure or an unsupported device
     * shows a blocking dialog whose OK button closes the activity, while success runs a -version
     * command whose callbacks do nothing.
     */
    private void loadFFMpegBinary() {
        ffmpeg = FFmpeg.getInstance(this);

        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    showUnsupportedExceptionDialog();
                    Answers.getInstance().logCustom(new CustomEvent("FFmpeg").putCustomAttribute("loadBinary", "onFailure"));
                }

                @Override
                public void onSuccess() {
                    Answers.getInstance().logCustom(new CustomEvent("FFmpeg").putCustomAttribute("loadBinary", "onSuccess"));
                    applyCommand(new Command("-version"), new OnCommandExecuted() {
                        @Override
                        public void onCommandExecuted() {

                        }

                        @Override
                        public void onCommandFailure(String message) {

                        }
                    });
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
            Answers.getInstance().logCustom(new CustomEvent("FFmpeg").putCustomAttribute("loadBinary", "FFmpegNotSupported"));
        }
    }

    /**
     * Runs two chained passes on vidPath at 10 fps. palettegen writes a PNG palette to
     * palettePath, then paletteuse reads the video and that palette to write outputGif, with -y
     * letting FFmpeg overwrite an existing file. The second pass starts only from the first pass's
     * success callback because it needs the finished palette.
     */
    private void convert2Gif() {
        startTime = System.currentTimeMillis();
        Command palette = new Command(vidPath, ("-vf fps=10," + scale + ":flags=lanczos,palettegen"), palettePath);
        applyCommand(palette, new OnCommandExecuted() {
            @Override
            public void onCommandExecuted() {
                // Swaps the trimming progress message for the GIF-creation one.
                hidePD();
                showPD(R.string.creatingGIF);
                Command v2g = new Command(vidPath, palettePath, "-lavfi fps=10," + scale + ":flags=lanczos,paletteuse -y ", outputGif);

                applyCommand(v2g, new OnCommandExecuted() {
                    @Override
                    public void onCommandExecuted() {
                        hidePD();
                        endTime = System.currentTimeMillis();
                        // Whole seconds by integer division: 12,345 ms is logged as "12 S".
                        long total = (endTime - startTime) / 1000;
                        Answers.getInstance().logCustom(new CustomEvent("Video Time").putCustomAttribute("Time", total + " S"));
                        Answers.getInstance().logCustom(new CustomEvent("Create Gif").putCustomAttribute("Video", "Success"));
                        // Hands the working directory, which holds the palette and the trimmer's
                        // output, to Utils.clean only after the GIF exists.
                        Utils.clean(directory);
                        showAd();
                        ArrayList<Post> mPostsList = new ArrayList<>();
                        // A single Post whose second argument is the GIF path; position 0 below
                        // points at that only entry.
                        mPostsList.add(new Post("", outputGif, "", "", ""));

                        Intent intent = new Intent(CreateActivity.this, GalleryActivity.class);
                        intent.putExtra("posts", mPostsList);
                        intent.putExtra("postion", 0);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onCommandFailure(String message) {
                        Toast.makeText(CreateActivity.this, R.string.Failure, Toast.LENGTH_SHORT).show();
                        hidePD();
                        Answers.getInstance().logCustom(new CustomEvent("Create Gif").putCustomAttribute("Video", "onFailure"));
                    }
                });
            }

            @Override
            public void onCommandFailure(String message) {
                hidePD();
                Answers.getInstance().logCustom(new CustomEvent("Create Gif").putCustomAttribute("Video", "onFailure"));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CreateActivity.this, R.string.Failure, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Runs one FFmpeg argument array asynchronously and forwards only success and failure to the
     * caller's OnCommandExecuted; start, progress and finish are just logged. An empty array is
     * skipped and no callback fires. If another command is still running, the library throws, the
     * exception is printed, and neither callback fires.
     */
    public void applyCommand(Command mCommand, final OnCommandExecuted executed) {
        String[] command = mCommand.getCommand();
        if (command.length != 0) {
            try {
                ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

                    @Override
                    public void onStart() {
                        Log.e("onStart", "onStart");
                    }

                    @Override
                    public void onProgress(String message) {
                        Log.e("onProgress", message);
                    }

                    @Override
                    public void onFailure(String message) {
                        Log.e("onFailure", message);
                        executed.onCommandFailure(message);
                    }

                    @Override
                    public void onSuccess(String message) {
                        Log.e("onSuccess", message);
                        executed.onCommandExecuted();
                    }

                    @Override
                    public void onFinish() {
                        Log.e("onFinish", "onFinish");
                    }
                });
            } catch (FFmpegCommandAlreadyRunningException e) {
                // Handle if FFmpeg is already running
                e.printStackTrace();
            }
        }
    }

    /**
     * Not cancelable, so OK is the only way out, and it finishes the activity.
     */
    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create()
                .show();

    }
}
