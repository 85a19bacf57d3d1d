package com.alretor.whatsagif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * Helpers for tests: waiting on work that other threads post back, and media made by ffmpeg.
 */
public class TestUtil {

    /**
     * Runs the main looper until the condition holds, for up to 20 seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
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
     * Has ffmpeg make out from a lavfi source such as "color=c=red:s=64x48:d=0.6:r=5".
     */
    public static File ffmpeg(String source, File out) throws Exception {
        Process p = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", source, out.getPath())
                .redirectErrorStream(true).redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
        assertEquals(new String(p.getInputStream().readAllBytes()), 0, p.waitFor());
        return out;
    }
}
