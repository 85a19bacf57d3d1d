package com.alretor.whatsagif;

import static com.alretor.whatsagif.TestUtil.posts;

import android.support.v7.widget.RecyclerView;

import com.alretor.whatsagif.api.ApiUtil;
import com.alretor.whatsagif.api.responce.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): launches MainActivity under Robolectric against the feed server at the
 * setting feed.url and prints what each list holds. Not part of the suite; run it with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        System.out.println("Feed server: " + ApiUtil.baseUrl());
        // No fixture starts a server here, so feed.url must already point at a live one. Otherwise
        // waitFor fails after 20 s.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] names = {"TREND", "NEW"};
        for (int page = 0; page < 2; page++) {
            RecyclerView list = FeedFixture.list(activity, page);
            // An empty list also times out, since this waits for at least one item.
            TestUtil.waitFor(() -> list.getAdapter().getItemCount() > 0);
            System.out.println(names[page] + ":");
            for (Post post : posts(list)) {
                // Null entries are ad slots.
                System.out.println(post == null ? "  (ad slot)" : "  " + post.getId() + "  " + post.getFileName() + (post.IsFav() ? "  favourite" : ""));
            }
        }
    }
}
