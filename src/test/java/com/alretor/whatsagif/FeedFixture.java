/*
 * Abstract base for the MainActivity screen tests: a MockWebServer that plays the feed server. Its
 * dispatcher serves trending and new post lists, GIF bytes and favourite POSTs, and logs each
 * request as "METHOD path body". setUp makes a red GIF with ffmpeg, starts the server and points
 * the app at it through the feed.url system property; tearDown undoes both. Subclasses set
 * trending, newest and trendDelay before calling start, because the dispatcher reads those fields
 * on each request. Posted favourites are remembered, so later lists mark those ids with isFav 1.
 */
package com.alretor.whatsagif;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alretor.whatsagif.ui.fargments.GifFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * A fake feed server for the screens' tests: trending and new lists of n posts, the GIF, and the
 * favourite call; every request is recorded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FeedFixture {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected final MockWebServer server = new MockWebServer();
    /**
     * Copy-on-write lists, because MockWebServer dispatches on its own threads while tests read
     * these lists on the main thread.
     */
    protected final List<String> favourites = new CopyOnWriteArrayList<>();
    protected final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Number of trending posts to serve; a negative value -c answers with status c, so -404 gives
     * a 404.
     */
    protected int trending = 0;
    protected int newest = 0;
    /**
     * Milliseconds each trending answer holds back its headers.
     */
    protected long trendDelay = 300;
    protected byte[] gif;

    @Before
    public void setUp() throws Exception {
        TestUtil.resetProgress();
        // 0.6 s at 5 fps gives 3 red frames of 64x48. The same bytes are served for every /gifs/
        // path.
        gif = Files.readAllBytes(TestUtil.make("color=c=red:s=64x48:d=0.6:r=5", tmp.newFile("a.gif")).toPath());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Reading drains the body buffer, so it is read once here and reused for logging
                // and the favourite id.
                String body = request.getBody().readUtf8();
                requests.add(request.getMethod() + " " + path + " " + body);
                if (path.startsWith("/posts/trending")) {
                    return (trending < 0 ? new MockResponse().setResponseCode(-trending) : answer("t", trending)).setHeadersDelay(trendDelay, TimeUnit.MILLISECONDS);
                }
                if (path.startsWith("/posts/new")) return answer("n", newest);
                if (path.startsWith("/gifs/")) return new MockResponse().setBody(new Buffer().write(gif));
                if (path.equals("/posts/fav")) {
                    // Takes the word after post_id= from the form body, so
                    // "id=u1&post_id=n0&fav=1" gives "n0". With no post_id, the whole body is
                    // kept.
                    String id = body.replaceAll(".*post_id=(\\w+).*", "$1");
                    favourites.add(id);
                    return new MockResponse().setBody("{\"id\":\"" + id + "\",\"isFav\":1}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // The base URL ends with "/", and the app is expected to read it from this property.
        System.setProperty("feed.url", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        System.clearProperty("feed.url");
    }

    /**
     * Builds a JSON array of n posts with ids prefix plus index. For example, answer("t", 2) gives
     * t0 and t1, each with a fileName pointing back at /gifs/t0.gif and /gifs/t1.gif. n of 0 gives
     * "[]".
     */
    private MockResponse answer(String prefix, int n) {
        List<String> posts = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            posts.add("{\"id\":\"" + prefix + i + "\",\"fileName\":\"" + server.url("/gifs/" + prefix + i + ".gif")
                    + "\",\"isFav\":" + (favourites.contains(prefix + i) ? 1 : 0) + "}");
        }
        return new MockResponse().setBody("[" + String.join(",", posts) + "]");
    }

    protected MainActivity start(boolean reload) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (reload) intent.putExtra("reload", true);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Collects the GifFragments in fragment-manager order and returns the RecyclerView of the one
     * at index page. Tests use 0 for trending and 1 for new.
     */
    protected static RecyclerView list(MainActivity activity, int page) {
        List<GifFragment> pages = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GifFragment).map(f -> (GifFragment) f).collect(Collectors.toList());
        return pages.get(page).getView().findViewById(R.id.myRecycler);
    }

}
