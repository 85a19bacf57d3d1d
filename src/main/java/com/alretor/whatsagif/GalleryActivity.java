/*
 * Shows one post's GIF, chosen by index from a list the caller passes whole in the intent.
 */
package com.alretor.whatsagif;

import android.os.Bundle;
import android.widget.ImageView;

import com.alretor.whatsagif.api.responce.Post;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/**
 * Plays the GIF of the post at "postion" in the list "posts".
 */
public class GalleryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // Without a "posts" extra the list is null and get throws; a missing index falls back to
        // 0.
        ArrayList<Post> posts = (ArrayList<Post>) getIntent().getSerializableExtra("posts");
        Post post = posts.get(getIntent().getIntExtra("postion", 0));
        // SOURCE keeps the downloaded GIF bytes on disk, so reopening it skips the network.
        Glide.with(this).load(post.getFileName()).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into((ImageView) findViewById(R.id.gif));
    }
}
