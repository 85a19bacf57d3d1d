/*
 * Tests of the share, download and favourite actions on rows of the GIF lists, served by
 * FeedFixture. fetched waits for the chooser the activity starts, checks that it wraps an
 * ACTION_SEND of image/gif, and returns the file its EXTRA_STREAM URI names. Share and download
 * compare the file bytes with the GIF the fixture served. Favourite follows the POST to the server
 * and the list reload that follows it.
 */
package com.alretor.whatsagif;

import static com.alretor.whatsagif.TestUtil.posts;
import static com.alretor.whatsagif.TestUtil.row;
import static com.alretor.whatsagif.TestUtil.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The row actions of the GIF lists.
 */
@RunWith(RobolectricTestRunner.class)
public class RowActionsTest extends FeedFixture {

    private File fetched(MainActivity activity) {
        // Peeks first so the intent stays queued until the wait ends, then takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/gif", send.getType());
        return new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void shareOffersTheFetchedGif() throws Exception {
        trending = 1;
        MainActivity activity = start(true);
        row(list(activity, 0), 0).findViewById(R.id.share).performClick();
        // The shared file must hold exactly the bytes the server sent.
        assertArrayEquals(gif, Files.readAllBytes(fetched(activity).toPath()));
    }

    @Test
    public void downloadLeavesTheGifInPictures() throws Exception {
        trending = 1;
        MainActivity activity = start(true);
        row(list(activity, 0), 0).findViewById(R.id.download).performClick();
        // Expected path: a folder named after the app under public Pictures, with the post id as
        // the file name.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_name) + "/t0.gif");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertArrayEquals(gif, Files.readAllBytes(saved.toPath()));
        assertEquals(activity.getString(R.string.downloaded, saved.getPath()), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteReachesTheServerAndTheListReloads() throws Exception {
        newest = 2;
        MainActivity activity = start(true);
        // A stored userId counts as signed in. commit writes synchronously, so the rebind below
        // sees it.
        activity.getSharedPreferences("facebook", Context.MODE_PRIVATE).edit().putString("userId", "u1").commit();
        RecyclerView list = list(activity, 1);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Rebinds the rows so they pick up the signed-in state and show the star.
        list.getAdapter().notifyDataSetChanged();
        View star = row(list, 0).findViewById(R.id.favlay);
        waitFor(() -> star.getVisibility() == View.VISIBLE);
        star.performClick();
        // A second GET of the new list shows the favourite triggered a reload.
        waitFor(() -> requests.stream().filter(r -> r.startsWith("GET /posts/new")).count() == 2);
        assertTrue(requests.contains("POST /posts/fav id=u1&post_id=n0&fav=1"));
        // The reloaded list marks n0, because the fixture recorded n0 as a favourite.
        waitFor(() -> posts(list).get(0).IsFav());
        // The reload carries the user id as a query parameter.
        assertTrue(requests.contains("GET /posts/new?id=u1 "));
    }

    @Test
    public void signedOutUserSeesNoStar() {
        trending = 1;
        MainActivity activity = start(true);
        // Without a stored userId, the star layout is hidden.
        assertEquals(View.GONE, row(list(activity, 0), 0).findViewById(R.id.favlay).getVisibility());
    }
}
