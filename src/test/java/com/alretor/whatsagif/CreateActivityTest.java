/*
 * Robolectric tests of CreateActivity's trim screen, each started on a fresh clip in a temporary
 * folder. They check that a cut of the video becomes a GIF with the expected frame count and no
 * left-over files. They also check that a failed cut shows the failure toast and hides the
 * progress dialog, and that Cancel finishes the activity.
 */
package com.alretor.whatsagif;

import static com.alretor.whatsagif.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alretor.whatsagif.ui.ProgressD;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import osmart.apps.mediaselector.MediaItem;

@RunWith(RobolectricTestRunner.class)
public class CreateActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * CreateActivity on a 2 s clip, once ffmpeg has loaded and run its "-version" check.
     */
    private CreateActivity start() throws Exception {
        // The testsrc spec asks ffmpeg for a 160x120 pattern, 2 s long at 10 fps.
        String clip = TestUtil.make("testsrc=s=160x120:d=2:r=10", tmp.newFile("clip.mp4")).getPath();
        // Under Robolectric the retriever knows only what the host registers for a file.
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        Intent intent = new Intent().putExtra(CreateActivity.MADIA, new MediaItem(clip));
        CreateActivity activity = Robolectric.buildActivity(CreateActivity.class, intent).setup().get();
        waitFor(() -> !ShadowLog.getLogsForTag("onFinish").isEmpty());
        return activity;
    }

    @Test
    public void makesAGifFromACutOfTheVideo() throws Exception {
        // ProgressD's dialog is reached through a static getter, so it is reset before the test
        // reads it.
        TestUtil.resetProgress();
        CreateActivity activity = start();
        ((SeekBar) activity.findViewById(R.id.start)).setProgress(500);
        ((SeekBar) activity.findViewById(R.id.end)).setProgress(1500);
        // The bars hold milliseconds, so 500 and 1500 show as seconds with three decimals.
        assertEquals("0.500 s - 1.500 s", ((TextView) activity.findViewById(R.id.range)).getText().toString());
        activity.findViewById(R.id.save).performClick();
        File gif = TestUtil.openedGif(activity, 420);
        // Gray rawvideo has one byte per pixel. The 160x120 clip scaled to 420 wide keeps 4:3, so
        // each frame is 420 x 315 = 132300 bytes.
        int frames = TestUtil.ffmpeg("-i", gif.getPath(), "-f", "rawvideo", "-pix_fmt", "gray", "-").length / (420 * 315);
        // The cut is 1.000 s at 10 fps, so 10 frames, give or take one.
        assertEquals("one second at 10 fps", 10, frames, 1);
        File[] left = activity.getExternalFilesDir(null).listFiles(File::isFile);
        // Only files are counted, and none may stay in the activity's external files folder after
        // the GIF is made.
        assertEquals(0, left.length);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedCutSaysSoAndHidesTheDialog() throws Exception {
        TestUtil.resetProgress();
        CreateActivity activity = start();
        // With the source clip gone, the ffmpeg cut fails.
        new File(tmp.getRoot(), "clip.mp4").delete();
        activity.findViewById(R.id.save).performClick();
        // The dialog is up as soon as Save is clicked, before the failure comes back.
        assertTrue(ProgressD.getmProgressDialog() != null);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.Failure), ShadowToast.getTextOfLatestToast());
        assertNull(ProgressD.getmProgressDialog());
    }

    @Test
    public void cancelClosesTheActivity() throws Exception {
        CreateActivity activity = start();
        activity.findViewById(R.id.cancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
