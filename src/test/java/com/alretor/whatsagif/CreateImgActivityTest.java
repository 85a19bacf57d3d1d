/*
 * Robolectric tests for CreateImgActivity. Each test starts the activity with three one-colour
 * JPEGs that ffmpeg writes into a fresh temporary folder, passed as the MADIA string-list extra.
 * The tests then drive the activity through its views: they reorder the grid through its touch
 * callback, press save to get the GifSettingDialog, and press done or cancel on it. They check the
 * GIF handed to GalleryActivity, the frame copies under the external cache's OutImgs/temp folder,
 * ProgressD's static dialog, toasts and the first-run tutorial.
 */
package com.alretor.whatsagif;

import static com.alretor.whatsagif.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.alretor.whatsagif.ui.GifSettingDialog;
import com.alretor.whatsagif.ui.ProgressD;
import com.getkeepsafe.taptargetview.TapTargetView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CreateImgActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Paths in red, green, blue order. The activity receives them in this order, and the reorder
     * test builds its expected list from it. JUnit makes a new instance per test, so the list
     * starts empty each time.
     */
    private final ArrayList<String> images = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // ProgressD keeps static state across tests in one process, so it is cleared before any
        // activity starts.
        TestUtil.resetProgress();
        for (String colour : new String[]{"red", "green", "blue"}) {
            // At d=0.04 s and r=25 fps the colour source yields 0.04 × 25 = 1 frame of 64x48. The
            // .jpg name makes ffmpeg write a JPEG.
            images.add(TestUtil.make("color=c=" + colour + ":s=64x48:d=0.04:r=25", tmp.newFile(colour + ".jpg")).getPath());
        }
    }

    private CreateImgActivity start() {
        Intent intent = new Intent().putStringArrayListExtra(CreateImgActivity.MADIA, images);
        // setup() runs create, start and resume, so the views looked up below exist.
        return Robolectric.buildActivity(CreateImgActivity.class, intent).setup().get();
    }

    private static File temp(CreateImgActivity activity) {
        // The folder into which the activity is expected to copy the frames while the settings
        // dialog is open.
        return new File(activity.getExternalCacheDir() + "/OutImgs/temp");
    }

    /**
     * Save, then the settings dialog that it opens.
     */
    private static GifSettingDialog save(CreateImgActivity activity) {
        // The click is expected to show the dialog at once, so the newest dialog is the one it
        // opened.
        activity.findViewById(R.id.save).performClick();
        return (GifSettingDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void makesAGifFromImagesInTheGridsOrder() throws Exception {
        CreateImgActivity activity = start();
        RecyclerView grid = activity.findViewById(R.id.myRecycler);
        // Waits until positions 0 and 1 are laid out, so both view holders exist for onMove.
        TestUtil.row(grid, 1);
        List<String> swapped = Arrays.asList(images.get(1), images.get(0), images.get(2));
        // Calling onMove directly stands in for dragging row 0 onto row 1. The model list must
        // become green, red, blue.
        activity._ithCallback.onMove(grid, grid.findViewHolderForAdapterPosition(0), grid.findViewHolderForAdapterPosition(1));
        assertEquals(swapped, activity.mImgs);
        GifSettingDialog dialog = save(activity);
        ((Spinner) dialog.findViewById(R.id.size)).setSelection(1);
        // Starts encoding with size index 1. openedGif below expects that choice to give a GIF 480
        // pixels wide.
        dialog.findViewById(R.id.done).performClick();
        File gif = TestUtil.openedGif(activity, 480);
        // Decodes only the first frame as raw RGB bytes, so first[0] and first[1] are the red and
        // green of the top-left pixel.
        byte[] first = TestUtil.ffmpeg("-i", gif.getPath(), "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        // Loose thresholds absorb JPEG and palette colour loss. A green first frame shows the
        // swapped grid order reached the encoder.
        assertTrue("the first frame is green", (first[1] & 0xff) > 100 && (first[0] & 0xff) < 60);
        // After a successful save the copied frames must be gone, the progress dialog cleared and
        // the activity finishing.
        assertEquals(0, temp(activity).listFiles().length);
        assertNull(ProgressD.getmProgressDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelDeletesTheCopiedFrames() {
        CreateImgActivity activity = start();
        GifSettingDialog dialog = save(activity);
        // The three frames are copied when the dialog opens, before done or cancel is pressed.
        assertEquals(3, temp(activity).listFiles().length);
        dialog.findViewById(R.id.cancel).performClick();
        assertEquals(0, temp(activity).listFiles().length);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tutorialShowsOnTheFirstOpenOnly() {
        CreateImgActivity activity = start();
        View tutorial = activity.findViewById(R.id.tutorial);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        activity.findViewById(R.id.dismiss).performClick();
        assertEquals(View.GONE, tutorial.getVisibility());
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof TapTargetView);
        // A second launch in the same test sees the preference the first launch saved, so the
        // tutorial stays hidden.
        assertEquals(View.GONE, start().findViewById(R.id.tutorial).getVisibility());
    }

    @Test
    public void settingsDialogKeepsSizeAndSpeed() {
        CreateImgActivity activity = start();
        GifSettingDialog dialog = save(activity);
        ((Spinner) dialog.findViewById(R.id.size)).setSelection(2);
        ((Spinner) dialog.findViewById(R.id.speed)).setSelection(3);
        dialog.findViewById(R.id.done).performClick();
        GifSettingDialog next = save(activity);
        assertEquals(2, ((Spinner) next.findViewById(R.id.size)).getSelectedItemPosition());
        assertEquals(3, ((Spinner) next.findViewById(R.id.speed)).getSelectedItemPosition());
        // Waits for the encoding started by done to open its next activity, so that work ends
        // inside this test.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    @Test
    public void failingFfmpegShowsFailure() throws Exception {
        CreateImgActivity activity = start();
        // A one-byte file is not a readable image, so ffmpeg fails. The activity must then show
        // the Failure toast and clear the progress dialog.
        for (String image : images) Files.write(new File(image).toPath(), new byte[]{1});
        save(activity).findViewById(R.id.done).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.Failure), ShadowToast.getTextOfLatestToast());
        assertNull(ProgressD.getmProgressDialog());
    }
}
