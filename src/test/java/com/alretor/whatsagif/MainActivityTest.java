/*
 * Tests of MainActivity's two GIF lists against the FeedFixture server. They cover the trending
 * page with its progress dialog and ad slot, the new page, the no-data state for empty or failed
 * answers, and play and pause through Glide's GifDrawable. They also cover a recycled holder that
 * must not receive a late GIF, opening GalleryActivity, and ProgressD's counted show and hide with
 * its animated message. Each test sets the fixture counts before start and polls with waitFor,
 * because network and image work finish on other threads.
 */
package com.alretor.whatsagif;

import static com.alretor.whatsagif.TestUtil.posts;
import static com.alretor.whatsagif.TestUtil.row;
import static com.alretor.whatsagif.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alretor.whatsagif.ui.AnimatedProgressDialog;
import com.alretor.whatsagif.ui.ProgressD;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.getkeepsafe.taptargetview.TapTargetView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends FeedFixture {

    @Test
    public void trendingLoadsAfterTheAdFails() throws Exception {
        // Eight posts, with the trending answer held back 3 s so the progress dialog is still up
        // when checked.
        trending = 8;
        trendDelay = 3000;
        MainActivity activity = start(false);
        assertTrue(ProgressD.getmProgressDialog().isShowing());
        RecyclerView list = list(activity, 0);
        // Nine items: the eight posts plus a slot at position 4 whose view type is 0.
        waitFor(() -> list.getAdapter().getItemCount() == 9);
        assertEquals(0, list.getAdapter().getItemViewType(4));
        assertNull(ProgressD.getmProgressDialog());
        list.scrollToPosition(5);
        // Scrolling past the slot is expected to drop it, leaving eight items with t4 back at
        // index 4.
        waitFor(() -> list.getAdapter().getItemCount() == 8);
        assertEquals("t4", posts(list).get(4).getId());
        row(list, 4).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        // The gallery intent's "postion" extra must index the tapped post in the list's data.
        assertEquals("t4", posts(list).get(gallery.getIntExtra("postion", -1)).getId());
        // The first open stores firstTimeMain as false and puts a TapTargetView on top of the
        // window.
        assertFalse(activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).getBoolean("firstTimeMain", true));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof TapTargetView);
    }

    @Test
    public void newPageListsTheNewestAndReloadLoadsAtOnce() throws Exception {
        newest = 3;
        trending = 2;
        // With the reload extra no progress dialog is expected, and both pages load.
        MainActivity activity = start(true);
        assertNull(ProgressD.getmProgressDialog());
        RecyclerView newList = list(activity, 1);
        waitFor(() -> newList.getAdapter().getItemCount() == 3);
        assertEquals("n2", posts(newList).get(2).getId());
        RecyclerView trendList = list(activity, 0);
        waitFor(() -> trendList.getAdapter().getItemCount() == 2);
    }

    @Test
    public void emptyOrMissingTrendingShowsNoDataAndHidesTheDialog() throws Exception {
        // An empty list, a 404 and a 401 must each end in the noData view with the dialog cleared.
        // The static state is reset for each new activity.
        for (int answer : new int[]{0, -404, -401}) {
            trending = answer;
            TestUtil.resetProgress();
            MainActivity activity = start(false);
            View noData = ((View) list(activity, 0).getParent()).findViewById(R.id.noData);
            waitFor(() -> noData.getVisibility() == View.VISIBLE);
            assertNull(ProgressD.getmProgressDialog());
        }
    }

    @Test
    public void playButtonPlaysAndASecondTapPauses() {
        trending = 2;
        RecyclerView list = list(start(true), 0);
        View row = row(list, 0);
        ImageView image = row.findViewById(R.id.image);
        // The still image must be in place before play is tapped.
        waitFor(() -> image.getDrawable() != null);
        View play = row.findViewById(R.id.loadImg);
        play.performClick();
        waitFor(() -> image.getDrawable() instanceof GifDrawable);
        assertTrue(((GifDrawable) image.getDrawable()).isRunning());
        assertEquals(View.GONE, play.getVisibility());
        // A tap on the row itself pauses the playing GIF and brings the play button back.
        row.performClick();
        assertFalse(((GifDrawable) image.getDrawable()).isRunning());
        assertEquals(View.VISIBLE, play.getVisibility());
    }

    @Test
    public void aGifStillLoadingStaysOffTheRowItsHolderMovesTo() {
        trending = 12;
        RecyclerView list = list(start(true), 0);
        RecyclerView.ViewHolder first = list.getChildViewHolder(row(list, 0));
        waitFor(() -> ((ImageView) first.itemView.findViewById(R.id.image)).getDrawable() != null);
        first.itemView.findViewById(R.id.loadImg).performClick();
        // Scrolls 200 px at a time, at most 12 times, until the first holder is rebound. "<= 0"
        // also catches NO_POSITION (-1) while the holder is detached.
        for (int i = 0; i < 12 && first.getAdapterPosition() <= 0; i++) list.scrollBy(0, 200);
        assertTrue(first.getAdapterPosition() > 0);
        View other = null;
        // Picks any laid-out row other than the moved holder that has a play button.
        for (int i = 0; other == null; i++) {
            View child = list.getChildAt(i);
            if (child != first.itemView && child.findViewById(R.id.loadImg) != null) other = child;
        }
        ImageView otherImage = other.findViewById(R.id.image);
        waitFor(() -> otherImage.getDrawable() != null);
        other.findViewById(R.id.loadImg).performClick();
        waitFor(() -> otherImage.getDrawable() instanceof GifDrawable);
        // The first GIF's load, still pending when its holder moved, must not show on the row that
        // holder now displays.
        assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.loadImg).getVisibility());
        assertFalse(((ImageView) first.itemView.findViewById(R.id.image)).getDrawable() instanceof GifDrawable);
    }

    @Test
    public void tappingARowOpensTheGallery() {
        trending = 2;
        MainActivity activity = start(true);
        row(list(activity, 0), 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        // The second row opens the gallery with "postion" 1.
        assertEquals(1, intent.getIntExtra("postion", -1));
        ImageView view = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get().findViewById(R.id.gif);
        waitFor(() -> view.getDrawable() instanceof GifDrawable);
        assertTrue(((GifDrawable) view.getDrawable()).isRunning());
        // GETs are logged with an empty body, hence the trailing space.
        assertTrue(requests.contains("GET /gifs/t1.gif "));
    }

    @Test
    public void progressDialogCyclesAndGoesAfterEachHide() throws Exception {
        MainActivity activity = start(true);
        View noData = ((View) list(activity, 0).getParent()).findViewById(R.id.noData);
        // No posts are served, so this only waits for the list to settle before the dialog state
        // is reset.
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        TestUtil.resetProgress();
        activity.showPD(R.string.wait);
        activity.showPD(R.string.wait);
        waitFor(() -> ProgressD.getmProgressDialog() != null && ProgressD.getmProgressDialog().isShowing());
        AnimatedProgressDialog dialog = ProgressD.getmProgressDialog();
        TextView message = dialog.getView().findViewById(R.id.message);
        // The message text cycles its trailing dots while shown.
        waitFor(() -> message.getText().toString().equals("Loading ."));
        waitFor(() -> message.getText().toString().equals("Loading .."));
        activity.hidePD();
        assertTrue(dialog.isShowing());
        activity.hidePD();
        // The static reference clears at once. The dialog and its "loading" fragment go away
        // later.
        assertNull(ProgressD.getmProgressDialog());
        waitFor(() -> !dialog.isShowing());
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("loading") == null);
        activity.showPD(R.string.wait);
        // 40 s of looper time pass with no hide, and the dialog must still be cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertNull(ProgressD.getmProgressDialog());
        activity.showPD(R.string.wait);
        // A hide right after a show leaves nothing behind.
        activity.hidePD();
        assertNull(ProgressD.getmProgressDialog());
    }
}
