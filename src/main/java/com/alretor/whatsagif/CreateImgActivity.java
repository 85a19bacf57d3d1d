/*
 * Builds a GIF from a list of still-image paths. The images appear in a three-column grid where
 * dragging reorders the list, and the save button copies them into a temp folder as numbered
 * frames before a settings dialog opens. Confirming the dialog calls save, which runs two chained
 * FFmpeg passes through applyCommand: the first turns the frames into an MP4 at the chosen speed,
 * and the second scales that video into the GIF. On success the temp folder is cleaned and
 * GalleryActivity opens on the new file. A shared preference gates a tutorial overlay and a tap
 * target on the save button so they appear only on first use.
 */
package com.alretor.whatsagif;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.alretor.whatsagif.adapters.ImagesAdapter;
import com.alretor.whatsagif.api.responce.Post;
import com.alretor.whatsagif.gif.Command;
import com.alretor.whatsagif.gif.OnCommandExecuted;
import com.alretor.whatsagif.ui.GifSettingDialog;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.alretor.whatsagif.util.SettingHelper;
import com.alretor.whatsagif.util.SpacesItemDecoration;
import com.alretor.whatsagif.util.Utils;
import com.alretor.whatsagif.util.logger.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class CreateImgActivity extends BaseActivity {
    /**
     * Intent extra key carrying the ArrayList of image paths; the list order becomes the frame
     * order.
     */
    public static final String MADIA = "items";
    /**
     * Frame order as the user arranged it: drag callbacks swap entries in place, and copyFiles
     * numbers the frames by their index in this list.
     */
    ArrayList<String> mImgs = new ArrayList<>();
    GridLayoutManager layoutManager;
    /**
     * Drag-only touch callback. Each onMove swaps the dragged item with the target in both mImgs
     * and the adapter, and moveto follows the dragged item so its shrunken view can be scaled back
     * up when it is dropped.
     */
    ItemTouchHelper.Callback _ithCallback = new ItemTouchHelper.Callback() {
        @Override
        public boolean onMove(RecyclerView recyclerView,
                              RecyclerView.ViewHolder viewHolder,
                              RecyclerView.ViewHolder target) {
            // moveto is updated first so it holds the dragged item's newest position when the drag
            // ends.
            moveto = target.getAdapterPosition();
            Collections.swap(mImgs, viewHolder.getAdapterPosition(), moveto);
            Log.e("onMove", moveto + " ");
            // viewHolder still reports its old position here because the adapter has not yet been
            // told of the move, so this moves the view from the old slot to the new one.
            adapter.notifyItemMoved(viewHolder.getAdapterPosition(), moveto);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Only the drag state gets flags, in all four directions; with no swipe flags,
            // onSwiped above is never reached.
            return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG,
                    ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            Log.e("onSelectedChanged", actionState + " ");
            // Picking an item up shrinks its view to half size. Going idle after a drop restores
            // the view now at moveto, which is the dragged item's final position.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                moveto = viewHolder.getAdapterPosition();
                try {
                    viewHolder.itemView.animate().scaleY(.5f).scaleX(.5f).setDuration(300).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                try {
                    // findViewByPosition returns null for a position that is not laid out; the
                    // catch absorbs the resulting exception and leaves that view unscaled.
                    View item = layoutManager.findViewByPosition(moveto);
                    item.animate().scaleY(1f).scaleX(1f).setDuration(300).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private FFmpeg ffmpeg;
    /**
     * Frame workspace under the external cache directory; it holds the numbered JPEG copies and
     * the intermediate out.mp4.
     */
    private File mTimpdir;
    private int moveto;
    private ImagesAdapter adapter;
    private RecyclerView myRecycler;
    private String outputGif;
    private FrameLayout activitycreateimg;
    private Button dismiss;
    private FrameLayout tutorial;
    private SharedPreferences pref;
    private ImageView mSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_img);
        activitycreateimg = (FrameLayout) findViewById(R.id.activity_create_img);
        tutorial = (FrameLayout) findViewById(R.id.tutorial);
        dismiss = (Button) findViewById(R.id.dismiss);
        mSave = (ImageView) findViewById(R.id.save);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        File dcimDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File picsDir = new File(dcimDir, getString(R.string.app_name));
        picsDir.mkdirs();
        File createdDir = new File(picsDir, "Created");
        createdDir.mkdirs();
        outputGif = createdDir.getAbsolutePath() + "/" + Utils.getFileName();
        // Cleaning here stops frames left from a previous session from being picked up as extra
        // frames.
        mTimpdir = new File(getExternalCacheDir() + "/OutImgs/temp");
        mTimpdir.mkdirs();
        Utils.clean(mTimpdir);
        myRecycler = (RecyclerView) findViewById(R.id.myRecycler);
        // Three-column grid; onSelectedChanged uses the same manager to find the dropped view
        // again.
        layoutManager = new GridLayoutManager(this, 3);
        myRecycler.setLayoutManager(layoutManager);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing);
        myRecycler.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        if (getIntent().hasExtra(MADIA)) {
            // mImgs must be set before the adapter is built below, because the adapter is given
            // the list mImgs refers to at that point and onMove reorders mImgs.
            mImgs = getIntent().getStringArrayListExtra(MADIA);
        }
        ItemTouchHelper ith = new ItemTouchHelper(_ithCallback);
        ith.attachToRecyclerView(myRecycler);
        adapter = new ImagesAdapter(mImgs, this);
        myRecycler.setAdapter(adapter);

        loadFFMpegBinary();
        showTut();
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Frames are copied before the settings dialog opens; if that fails, it doesn't
                // open. Cancelling the dialog deletes them again.
                if (!copyFiles()) {
                    Toast.makeText(CreateImgActivity.this, R.string.Failure, Toast.LENGTH_SHORT).show();
                    return;
                }
                // onDone shows the progress dialog that save's FFmpeg callbacks later hide.
                GifSettingDialog dialog = new GifSettingDialog(CreateImgActivity.this,new GifSettingDialog.Clicks() {
                    @Override
                    public void onDone() {
                        showPD(R.string.creatingGIF);
                        save();
                    }

                    @Override
                    public void onCancel() {
                        Utils.clean(mTimpdir);
                    }

                    @Override
                    public void onDismiss() {

                    }
                });

                dialog.show();
            }
        });
    }

    /**
     * Shows the tutorial overlay only while the firstTimeImg preference is missing or true.
     * Dismissing it writes false with commit, which saves synchronously, so the overlay does not
     * return on later starts; it then points a tap target at the save button.
     */
    private void showTut() {
        pref = getSharedPreferences("mypref", MODE_PRIVATE);
        if (pref.getBoolean("firstTimeImg", true)) {
            tutorial.setVisibility(View.VISIBLE);
            dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("firstTimeImg", false);
                    editor.commit();
                    tutorial.setVisibility(View.GONE);
                    if (mSave != null) {
                        TapTargetView.showFor(CreateImgActivity.this,                 // `this` is an Activity
                                TapTarget.forView(mSave, getString(R.string.save), getString(R.string.clicktosave))
                                        .titleTextColor(R.color.white)
                                        .descriptionTextColor(R.color.grey_200), new TapTargetView.Listener() {
                                    @Override
                                    public void onTargetClick(TapTargetView view) {
                                        super.onTargetClick(view);

                                    }
                                });
                    }
                }
            });
        }
    }

    /**
     * The first pass reads the numbered frames with the speed setting as input rate and writes an
     * MP4 resampled to 30 fps; with a speed of 5 and 20 frames, the video lasts 4 seconds. The
     * second pass scales that MP4 to the size setting's width, keeps the aspect ratio through -1,
     * and converts pixels to bgr32 while writing outputGif. It is built inside the first pass's
     * success callback because it needs a complete out.mp4.
     */
    private void save() {
        // %03d matches the names copyFiles writes (000.jpg, 001.jpg and so on), and image2 reads
        // them in that numeric order.
        String in = mTimpdir + "/%03d.jpg";
        final String vidPath = mTimpdir + "/out.mp4";
        String framerate = SettingHelper.get(this).getSpeed();
        final String scale = SettingHelper.get(this).getSize();
        Command gifcmd = new Command(new String[]{"-framerate", framerate, "-f",
                "image2", "-i", in, "-r", "30",
                vidPath});
        applyCommand(gifcmd, new OnCommandExecuted() {
            @Override
            public void onCommandExecuted() {
                Command gifcmd = new Command(vidPath, "-vf scale=" + scale + ":-1 -pix_fmt bgr32",
                        outputGif);
                applyCommand(gifcmd, new OnCommandExecuted() {
                    @Override
                    public void onCommandExecuted() {
                        Answers.getInstance().logCustom(new CustomEvent("Create Gif").putCustomAttribute("Images", "Success"));
                        hidePD();
                        // Cleans the frames and out.mp4 only after the GIF has been written.
                        Utils.clean(mTimpdir);
                        ArrayList<Post> mPostsList = new ArrayList<>();
                        mPostsList.add(new Post("", outputGif, "", "", ""));

                        Intent intent = new Intent(CreateImgActivity.this, GalleryActivity.class);
                        intent.putExtra("posts", mPostsList);
                        intent.putExtra("postion", 0);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onCommandFailure(String message) {
                        Toast.makeText(CreateImgActivity.this, R.string.Failure, Toast.LENGTH_SHORT).show();
                        hidePD();
                        Answers.getInstance().logCustom(new CustomEvent("Create Gif").putCustomAttribute("Images", "onFailure"));
                    }
                });
            }

            @Override
            public void onCommandFailure(String message) {
                hidePD();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CreateImgActivity.this, R.string.Failure, Toast.LENGTH_SHORT).show();
                    }
                });
                Answers.getInstance().logCustom(new CustomEvent("Create Gif").putCustomAttribute("Images", "onFailure"));
                Answers.getInstance().logCustom(new CustomEvent("Create Failure").putCustomAttribute("Images", message));
            }
        });
    }

    /**
     * Copies each non-null path in mImgs to a three-digit file named by its list index, so index 7
     * becomes 007.jpg and list order becomes frame order. A list of 100 or more images copies
     * nothing and returns false, while an empty list returns true with nothing copied. A copy that
     * throws IOException makes the result false, but the loop goes on with the remaining images.
     */
    private boolean copyFiles() {
        boolean copy = true;
        if (mImgs.size() < 100)
            for (int i = 0; i < mImgs.size(); i++) {
                if (mImgs.get(i) != null) {
                    String out = mTimpdir.getPath() + "/" + String.format("%03d", i) + ".jpg";
                    File src = new File(mImgs.get(i));
                    File dst = new File(out);
                    try {
                        Utils.copyFile(src, dst);
                    } catch (IOException e) {
                        e.printStackTrace();
                        copy = false;
                    }
                }
            }
        else copy = false;

        return copy;
    }

    /**
     * Loads the FFmpeg binary and records the outcome only as an analytics event; an unsupported
     * device is caught here with no message or dialog.
     */
    private void loadFFMpegBinary() {
        ffmpeg = FFmpeg.getInstance(this);

        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    Answers.getInstance().logCustom(new CustomEvent("Create Gif").putCustomAttribute("loadBinary", "onFailure"));
                }

                @Override
                public void onSuccess() {
                    Answers.getInstance().logCustom(new CustomEvent("Create Gif").putCustomAttribute("loadBinary", "onSuccess"));
                }
            });
        } catch (FFmpegNotSupportedException e) {
        }
    }

    /**
     * Works like the video screen's runner: an empty argument array is skipped, start, progress
     * and finish are only logged, and an already-running command is caught so neither callback
     * fires. The full argument array is logged before execution.
     */
    public void applyCommand(Command mCommand, final OnCommandExecuted executed) {
        String[] command = mCommand.getCommand();
        if (command.length != 0) {
            try {
                Log.oldLog("command", Arrays.toString(command));

                ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

                    @Override
                    public void onStart() {
                        Log.oldLog("onStart", "onStart");
                    }

                    @Override
                    public void onProgress(String message) {
                        Log.oldLog("onProgress", message);
                    }

                    @Override
                    public void onFailure(String message) {
                        Log.oldLog("onFailure", message);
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
}
