/*
 * Base for the app's screens, giving subclasses a static progress dialog, an interstitial ad and
 * the list-row actions. LoadAd must run before showAd, which does nothing while the ad is null,
 * not yet loaded, or showAds is false. inSearch splits by action. FAVOURITE posts the state
 * through ApiServices and hands the returned Post to the OnRefresh a screen registered. SHARE and
 * DOWNLOAD have Glide fetch the GIF and copy it to a local file, then either open a share chooser
 * or toast the saved path.
 */
package com.alretor.whatsagif;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.alretor.whatsagif.api.ApiUtil;
import com.alretor.whatsagif.api.RetrofitCallBack;
import com.alretor.whatsagif.api.responce.Post;
import com.alretor.whatsagif.facebook.FaceBookInfoManager;
import com.alretor.whatsagif.ui.ProgressD;
import com.alretor.whatsagif.util.OnRefresh;
import com.alretor.whatsagif.util.Utils;
import com.alretor.whatsagif.util.logger.Log;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * What every screen shares: the progress dialog, the interstitial ad, and the row actions of the
 * GIF lists.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Action codes for inSearch; any value other than FAVOURITE and SHARE takes the download path.
     */
    public static final int SHARE = 1;
    public static final int DOWNLOAD = 2;
    public static final int FAVOURITE = 3;

    public boolean showAds = true;
    private InterstitialAd interstitialAd;
    /**
     * Set by a screen through setOnRefresh; while it is null, the favourite answer from the server
     * is dropped.
     */
    private OnRefresh onRefresh;

    public void showPD(int messageId) {
        ProgressD.ShowProgressDialog(this, messageId);
    }

    public void hidePD() {
        ProgressD.HideProgressDialog();
    }

    public void LoadAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.wag_interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the interstitial only once it has loaded, and only while showAds is on.
     */
    public void showAd() {
        if (interstitialAd != null && interstitialAd.isLoaded() && showAds) {
            interstitialAd.show();
        }
    }

    public void setOnRefresh(OnRefresh onRefresh) {
        this.onRefresh = onRefresh;
    }

    /**
     * A row's action on post: SHARE offers its GIF to other apps, DOWNLOAD saves it in
     * Pictures/app_name, FAVOURITE sends its new favourite state to the feed server.
     */
    public void inSearch(final Post post, int action) {
        if (action == FAVOURITE) {
            String userId = FaceBookInfoManager.get(this).getUserId();
            // FaceBookInfoManager gives an empty id when no one is signed in, and the request is
            // sent with it anyway.
            ApiUtil.getServices(this).setFav(userId, post.getId(), post.IsFav() ? 1 : 0).enqueue(new RetrofitCallBack<Post>() {
                @Override
                public void onSuccess(Call<Post> call, Post response) {
                    // ApiUtil posts callbacks on the main looper, so the listener may touch views
                    // here.
                    if (onRefresh != null) onRefresh.onEvent(response);
                }

                // A 404 or a 401 is ignored; other codes and transport failures are only logged by
                // RetrofitCallBack.
                @Override
                public void onNotFound(Call<Post> call, Response<Post> response) {
                }

                @Override
                public void onUnauthorized(Call<Post> call, Response<Post> response) {
                }
            });
            return;
        }
        final File dir = action == SHARE ? new File(getExternalCacheDir(), "share")
                : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
        dir.mkdirs();
        // Keeps the URL's own name when it ends in .gif: for a path /g/cat.gif?s=1 the last
        // segment is cat.gif, without the query. Otherwise Utils.getFileName makes a fresh name. A
        // reused name overwrites the earlier file, since copyFile opens it for writing.
        String name = Uri.parse(post.getFileName()).getLastPathSegment();
        final File out = new File(dir, name != null && name.endsWith(".gif") ? name : Utils.getFileName());
        // Glide fetches into its own cache and calls onResourceReady on the main thread, so the
        // copy below also runs there.
        Glide.with(this).load(post.getFileName()).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                try {
                    Utils.copyFile(resource, out);
                } catch (IOException e) {
                    // A failed copy ends here with a toast, so no chooser opens and no path is
                    // shown.
                    Log.e("inSearch", e.toString());
                    Toast.makeText(BaseActivity.this, R.string.Failure, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (action == SHARE) {
                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.setType("image/gif");
                    send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(out));
                    startActivity(Intent.createChooser(send, getString(R.string.share)));
                } else {
                    Toast.makeText(BaseActivity.this, getString(R.string.downloaded, out.getPath()), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
