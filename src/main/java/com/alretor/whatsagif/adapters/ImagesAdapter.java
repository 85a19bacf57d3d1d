/*
 * Adapter for a grid of images given as path strings. Each cell is a centre-cropped ImageView
 * built in code, and Glide loads the path into it.
 */
package com.alretor.whatsagif.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alretor.whatsagif.util.ImageUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The grid of the chosen images, each shown from its path.
 */
public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.Holder> {
    private final ArrayList<String> images;
    private final Context context;

    public ImagesAdapter(ArrayList<String> images, Context context) {
        // Keeps the caller's list itself, so changes to it need a notify call on this adapter to
        // appear.
        this.images = images;
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        // Full width and 120 dp high; at density 2.0 that is 240 px.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImageUtils.dpToPx(context, 120)));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Glide replaces any earlier request on a recycled view, so a reused cell does not show
        // the old image.
        Glide.with(context).load(images.get(position)).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
