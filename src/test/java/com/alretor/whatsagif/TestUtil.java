package com.alretor.whatsagif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alretor.whatsagif.adapters.SearchAdapter;
import com.alretor.whatsagif.api.responce.Post;
import com.alretor.whatsagif.ui.ProgressD;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Helpers for tests: waiting on work that other threads post back, and media made by ffmpeg.
 */
public class TestUtil {

    /**
     * Runs the main looper until the condition holds, for up to 20 seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The limit is 20 s from now.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // This runs only work posted to the main looper. Work on other threads needs real
            // time, hence the 20 ms sleep between polls.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /**
     * Runs the host's ffmpeg with args and hands back what it wrote to its standard output.
     */
    public static byte[] ffmpeg(String... args) throws Exception {
        // -y lets ffmpeg overwrite an output that already exists; tmp.newFile creates the file
        // first. -loglevel error cuts stderr down to errors.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-loglevel", "error", "-y"));
        command.addAll(Arrays.asList(args));
        // stdin comes from /dev/null so ffmpeg never waits on the terminal. stderr goes to the
        // test's own.
        Process p = new ProcessBuilder(command).redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // stdout is read to the end before waiting, so a full pipe cannot stall the process.
        byte[] out = p.getInputStream().readAllBytes();
        // Any exit code other than 0 fails the test.
        assertEquals(0, p.waitFor());
        return out;
    }

    /**
     * Has ffmpeg make out from a lavfi source such as "color=c=red:s=64x48:d=0.6:r=5".
     */
    public static File make(String source, File out) throws Exception {
        // ffmpeg picks the output format from out's extension.
        ffmpeg("-f", "lavfi", "-i", source, out.getPath());
        return out;
    }

    /**
     * The row of position, once the list has laid it out.
     */
    public static View row(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The posts, ad slots as nulls, that a GIF list's SearchAdapter holds.
     */
    @SuppressWarnings("unchecked")
    public static List<Post> posts(RecyclerView list) {
        try {
            // Reads the private field mPostsList, so renaming it breaks every test that uses this.
            Field posts = SearchAdapter.class.getDeclaredField("mPostsList");
            posts.setAccessible(true);
            return (List<Post>) posts.get(list.getAdapter());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Clears the progress dialog's process-wide state that an earlier test left.
     */
    public static void resetProgress() throws Exception {
        for (String name : new String[]{"showCount", "mProgressDialog"}) {
            Field field = ProgressD.class.getDeclaredField(name);
            field.setAccessible(true);
            // showCount goes back to 0 and mProgressDialog to null. The boxed 0 is an Integer.
            field.set(null, name.equals("showCount") ? (Object) 0 : null);
        }
    }

    /**
     * The GIF that activity opens GalleryActivity on, once it does; a GIF89a of that width.
     */
    @SuppressWarnings("unchecked")
    public static File openedGif(Activity activity, int width) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The first post's fileName is a local path here.
        File gif = new File(((List<Post>) gallery.getSerializableExtra("posts")).get(0).getFileName());
        byte[] header = Files.readAllBytes(gif.toPath());
        assertEquals("GIF89a", new String(header, 0, 6));
        // Bytes 6 and 7 hold the logical screen width, low byte first. For 480 they are 0xE0 and
        // 0x01.
        assertEquals(width, (header[6] & 0xff) | (header[7] & 0xff) << 8);
        return gif;
    }
}
