/*
 * Feeds a RecyclerView from a list of posts in which null entries stand for ad slots, and inflates
 * a GIF row or an ad row for each entry. Post rows show a still image with a play animation over
 * it. The first tap on that overlay fetches the full GIF through Glide and keeps it for this bind;
 * later taps toggle it between playing and stopped. Row, share, download and favourite taps go
 * back to the hosting BaseActivity through inSearch, or open GalleryActivity with the whole list.
 * Ad rows load a banner when created and remove their own list entry if loading fails.
 */
package com.alretor.whatsagif.adapters;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.alretor.whatsagif.BaseActivity;
import com.alretor.whatsagif.GalleryActivity;
import com.alretor.whatsagif.R;
import com.alretor.whatsagif.api.responce.Post;
import com.alretor.whatsagif.facebook.FaceBookInfoManager;
import com.alretor.whatsagif.util.DrawableHelper;
import com.alretor.whatsagif.util.ImageUtils;
import com.alretor.whatsagif.util.logger.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The adapter is also Glide's preload model provider, so a ListPreloader attached to the list can
 * fetch the files of upcoming positions through the injected RequestManager before they scroll
 * into view.
 */
public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ListPreloader.PreloadModelProvider<String> {
    private BaseActivity mContext;
    /**
     * The caller's list is kept without copying and changed in place: ad failures remove entries
     * and favourite taps flip flags on posts, so the caller sees both changes.
     */
    ArrayList<Post> mPostsList;
    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder; any type
     * other than POST_VIEW inflates an ad row.
     */
    private static final int POST_VIEW = 1;
    private static final int AD_VIEW = 0;

    private RequestManager requestManager;


    public SearchAdapter(ArrayList<Post> aPostsList, BaseActivity mContext, RequestManager requestManager) {
        this.mPostsList = aPostsList;
        this.mContext = mContext;
        this.requestManager=requestManager;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Ad slots give null here, so post is only used inside the POST_VIEW branch; ad rows do
        // nothing on bind because their ad was loaded in the AdHolder constructor.
        final Post post = mPostsList.get(position);

        if (viewHolder.getItemViewType() == POST_VIEW && post!=null) {
            String postImgUrl =  post.getFileName();

            // Each bind gets its own animation instance, which the GIF callback compares with the
            // overlay's current drawable to tell whether the holder has been rebound.
            AnimationDrawable Anim = createAnim();

            final ViewHolder holder = (ViewHolder) viewHolder;

            holder.loadImg.setImageDrawable(Anim);
            holder.loadImg.setVisibility(View.VISIBLE);
            // Kept still so the overlay rests on a play frame until the user taps it.
            Anim.stop();

            // Without a thumbnail the full file is loaded as a bitmap, so only a still frame
            // shows; SOURCE caching keeps the original data, which the later asGif load of the
            // same URL can reuse.
            if(TextUtils.isEmpty(post.getThumpUrl())){
                Glide.with(mContext).load(postImgUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.image);
            }else {
                Glide.with(mContext).load(post.getThumpUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.image);
            }

            // holds the gif once it has been loaded on first tap
            GifDrawable[] gifHolder = new GifDrawable[1];

            // Three cases: with no GIF yet, the animation starts and the GIF is fetched; a running
            // GIF is stopped and the overlay restored; a stopped GIF restarts and the overlay is
            // hidden.
            holder.loadImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (gifHolder[0] != null) {
                        if (gifHolder[0].isRunning()) {
                            gifHolder[0].stop();
                            Anim.stop();
                            ((ViewHolder) viewHolder).loadImg.setImageDrawable(Anim);
                            ((ViewHolder) viewHolder).loadImg.setVisibility(View.VISIBLE);
                        }else {
                            gifHolder[0].start();
                            ((ViewHolder) viewHolder).loadImg.setImageDrawable(null);
                            ((ViewHolder) viewHolder).loadImg.setVisibility(View.GONE);
                        }
                    } else {
                        // The play animation runs as a loading indicator while Glide fetches the
                        // GIF, and it is stopped in onResourceReady.
                        Anim.start();
                        Glide.with(mContext).load(postImgUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<GifDrawable>() {
                            @Override
                            public void onResourceReady(GifDrawable resource, GlideAnimation<? super GifDrawable> glideAnimation) {
                                // A holder rebound meanwhile shows another post, with a new play
                                // animation; the GIF then stays off it.
                                if (((ViewHolder) viewHolder).loadImg.getDrawable() != Anim) return;
                                // Stored in the one-element array because the anonymous classes
                                // can only capture effectively final locals; later taps then
                                // toggle this drawable instead of fetching it again.
                                gifHolder[0] = resource;

                                gifHolder[0].start();
                                ((ViewHolder) viewHolder).loadImg.setImageDrawable(null);
                                Anim.stop();
                                ((ViewHolder) viewHolder).loadImg.setVisibility(View.GONE);
                                ((ViewHolder) viewHolder).image.setImageDrawable(resource);
                            }
                        });
                    }

                }
            });

            // The counts are shown exactly as Post returns them.
            holder.downloadCount.setText( post.getDownloadCount());
            holder.shareCount.setText( post.getShareCount());

            // Replaces the callback from any earlier bind, so the click handlers installed in the
            // holder's constructor always act on the current post.
            holder.setClickListener(new ViewHolder.ViewHolderClicks() {
                @Override
                public void onItemClick(View view) {
                    // While this row's GIF plays, a row tap only stops it and restores the
                    // overlay; otherwise the tap opens GalleryActivity.
                    if (gifHolder[0] != null && gifHolder[0].isRunning()) {
                        gifHolder[0].stop();
                        Anim.stop();
                        ((ViewHolder) viewHolder).loadImg.setImageDrawable(Anim);
                        ((ViewHolder) viewHolder).loadImg.setVisibility(View.VISIBLE);
                    } else {
                        Intent in = new Intent(mContext, GalleryActivity.class);
                        // The whole list, including its null ad entries, is sent along with the
                        // adapter position read at tap time, so the index refers to the list as it
                        // is at that moment.
                        in.putExtra("posts", mPostsList);
                        in.putExtra("postion", viewHolder.getAdapterPosition());
                        mContext.startActivity(in);
                    }
                }

                @Override
                public void onShareClick() {
                    mContext.inSearch(post, BaseActivity.SHARE);
                }

                @Override
                public void onDownloadClick() {
                    mContext.inSearch(post, BaseActivity.DOWNLOAD);

                }
            });

            // The favourite star is shown only when FaceBookInfoManager reports a signed-in user;
            // otherwise the area is hidden and gets no click handler.
            if (FaceBookInfoManager.get(mContext).isSignedIn()) {
                holder.fav.setVisibility(View.VISIBLE);

                // The star colour is set on every bind: yellow for a favourite, gray otherwise.
                if (post.IsFav()) {
                    DrawableHelper.withContext(mContext).withColor(R.color.yellow).withDrawable(R.drawable.ic_grade).tint().applyTo(holder.favstar);
                } else {
                    DrawableHelper.withContext(mContext).withColor(R.color.iconGray).withDrawable(R.drawable.ic_grade).tint().applyTo(holder.favstar);
                }

                holder.fav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The flag is flipped locally and the row rebound, so the star recolours
                        // at once; after that the updated post is handed to the activity with
                        // FAVOURITE.
                        if (!post.IsFav()) {
                            post.setIsFav(1);
                            notifyItemChanged(viewHolder.getAdapterPosition());
                        } else {
                            post.setIsFav(0);
                            notifyItemChanged(viewHolder.getAdapterPosition());
                        }

                        mContext.inSearch(post, BaseActivity.FAVOURITE);


                    }
                });
            } else {
                holder.fav.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Builds a looping five-frame animation at 30 ms per frame, so one cycle takes 150 ms; the
     * casts require each play_gif resource to load as a BitmapDrawable.
     */
    private AnimationDrawable createAnim() {
        BitmapDrawable frame0 = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.play_gif00);
        BitmapDrawable frame1 = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.play_gif01);
        BitmapDrawable frame2 = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.play_gif02);
        BitmapDrawable frame3 = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.play_gif03);
        BitmapDrawable frame4 = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.play_gif04);

        AnimationDrawable Anim = new AnimationDrawable();
        Anim.addFrame(frame0, 30);
        Anim.addFrame(frame1, 30);
        Anim.addFrame(frame2, 30);
        Anim.addFrame(frame3, 30);
        Anim.addFrame(frame4, 30);

        Anim.setOneShot(false);
        return Anim;
    }

    // null entries in the list mark ad slots
    @Override
    public int getItemViewType(int position) {
        if (mPostsList.get(position) == null) {
            return AD_VIEW;
        } else {
            return POST_VIEW;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An ad view type inflates ad_item and builds an AdHolder, whose constructor creates the
        // ad and starts loading it; when RecyclerView reuses that holder for another ad slot, the
        // ad is not reloaded.
        if (viewType == POST_VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_gif, parent, false);
            return new ViewHolder(view);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.ad_item, parent, false);
        return new AdHolder(view);
    }


    @Override
    public int getItemCount() {
        // Ad slots are counted too, since they are null entries of the same list.
        return mPostsList.size();
    }

    @NonNull
    @Override
    public List<String> getPreloadItems(int position) {
        String url ;
        // A post preloads its full file; an ad slot returns one fixed image address, so the
        // preloader still gets one item for each position.
        if(mPostsList.get(position) !=null) {
            url = mPostsList.get(position).getFileName();

            return Collections.singletonList(url);

        }else{
            ArrayList<String> images =new ArrayList<>();
            images.add("http://media.example/public/img/Feature2.jpg");

            return images;
        }
    }

    @NonNull
    @Override
    public GenericRequestBuilder getPreloadRequestBuilder(String item) {
        // Preload requests go through the RequestManager passed to the constructor, while
        // onBindViewHolder uses Glide.with on the activity.
        return requestManager.load(item);
    }

    public class AdHolder extends RecyclerView.ViewHolder {
        AdView adView;
        FrameLayout adsContainer;

        public AdHolder(View itemView) {
            super(itemView);

            adsContainer = (FrameLayout) itemView.findViewById(R.id.adsContainer);

                // Screen width minus 7 dp on each side, used only in the two log lines; for
                // example, a 1080 px screen where dpToPx turns 7 dp into 21 px gives 1080 - 21 -
                // 21 = 1038, and 207 is logged for a fifth of it.
                int imageWidth = (ImageUtils.getScreenWidth(mContext)-(ImageUtils.dpToPx(mContext, 7)+ImageUtils.dpToPx(mContext, 7)));
                Log.e("itemW", (imageWidth / 5) +" ");

              // The AdView is built in code at medium-rectangle size and becomes the container's
              // only child, since removeAllViews first clears whatever the layout put there.
              adView = new AdView(mContext);
              adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
              adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

                adsContainer.setVisibility(View.VISIBLE);
                adsContainer.removeAllViews();
                adsContainer.addView(adView);


            Log.e("listviewW", imageWidth + "");
            AdRequest adRequest = new AdRequest.Builder().build();
            // loadAd runs once for each holder, when it is constructed, and never again on bind.
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    Log.e("onAdFailedToLoad", loadAdError+" ");
                    // remove and notifyItemRemoved both use getAdapterPosition; any exception they
                    // throw, such as an index error when the holder has no position (-1), is
                    // caught and printed, and the ad is then left undestroyed.
                    try {
                        // The failed ad's null entry is removed from the shared list, so indices
                        // of every later item shift down by one; their rows read their position
                        // when tapped, so GalleryActivity still gets the tapped post.
                        mPostsList.remove(getAdapterPosition());
                        notifyItemRemoved(getAdapterPosition());
                        adView.destroy();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The ad becomes visible only once it has loaded; setFocusable(false) keeps it
                    // from taking focus inside the list.
                    adView.setFocusable(false);
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }

        public AdView getAdView() {
            return adView;
        }

    }

    /**
     * Holds the post row's views. Its constructor connects row, share and download clicks to
     * whatever ViewHolderClicks the adapter last set, and ignores those clicks while none is set.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        View share, download, fav;
        ImageView favstar, image, loadImg;
        TextView downloadCount, shareCount;

        ViewHolderClicks callBack;

        public ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
            favstar = (ImageView) view.findViewById(R.id.favstar);
            loadImg = (ImageView) view.findViewById(R.id.loadImg);
            share = view.findViewById(R.id.share);
            download = view.findViewById(R.id.download);
            fav = view.findViewById(R.id.favlay);
            title = (TextView) view.findViewById(R.id.text);
            shareCount = (TextView) view.findViewById(R.id.shareCount);
            downloadCount = (TextView) view.findViewById(R.id.downloadCount);


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callBack == null) {
                        return;
                    }
                    callBack.onItemClick(view);
                }
            });

            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callBack == null) {
                        return;
                    }
                    callBack.onShareClick();
                }
            });

            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callBack == null) {
                        return;
                    }
                    callBack.onDownloadClick();
                }
            });

        }

        public void setClickListener(ViewHolderClicks callBack) {
            this.callBack = callBack;
        }

        /**
         * Lets the adapter change per-post click behaviour on each bind without reattaching view
         * listeners.
         */
        public interface ViewHolderClicks {
            public void onItemClick(View view);

            public void onShareClick();

            public void onDownloadClick();


        }
    }
}
