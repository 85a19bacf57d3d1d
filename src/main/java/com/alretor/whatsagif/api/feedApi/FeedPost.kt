/*
 * Holds one feed post's data as nullable strings and passes it between Android components through
 * Parcelable. writeToParcel writes nineteen strings in a fixed order, and the Parcel constructor
 * reads them back in that same order. Adding, removing or reordering a property therefore needs
 * matching edits in both places. CREATOR lets the framework rebuild single posts and arrays from a
 * Parcel.
 */
package com.alretor.whatsagif.api.feedApi

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property defaults to an empty string, so FeedPost() yields all fields "" rather than null,
 * and counts and flags are kept as strings, not numbers.
 */
data class FeedPost(
        var id: String?="",
        var uId: String?="",
        var text: String?="",
        var gifUrl: String?="",
        var nanoGif: String?="",
        var mp4Url: String?="",
        var thumpUrl: String?="",
        var share_count: String?="",
        var time: String?="",
        var nsfw: String?="",
        var download_count: String?="",
        var userName: String?="",
        var userImage: String?="",
        var isLiked: String?="",
        var isDisLiked: String?="",
        var likes_count: String?="",
        var disLike_count: String? = "",
        var comments_count: String?="",
        var fav_Count: String?="") : Parcelable {




    /**
     * Reads by position: the nth readString fills the nth constructor parameter, so a field
     * written as null comes back as null, not as the "" default.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    /**
     * This order must mirror the Parcel constructor exactly, since a swap would silently put one
     * field's value into another.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(uId)
        parcel.writeString(text)
        parcel.writeString(gifUrl)
        parcel.writeString(nanoGif)
        parcel.writeString(mp4Url)
        parcel.writeString(thumpUrl)
        parcel.writeString(share_count)
        parcel.writeString(time)
        parcel.writeString(nsfw)
        parcel.writeString(download_count)
        parcel.writeString(userName)
        parcel.writeString(userImage)
        parcel.writeString(isLiked)
        parcel.writeString(isDisLiked)
        parcel.writeString(likes_count)
        parcel.writeString(disLike_count)
        parcel.writeString(comments_count)
        parcel.writeString(fav_Count)
    }

    /**
     * Returns 0 because only plain strings are written, with no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FeedPost> {
        override fun createFromParcel(parcel: Parcel): FeedPost {
            return FeedPost(parcel)
        }

        /**
         * Slots start as null for the framework to fill.
         */
        override fun newArray(size: Int): Array<FeedPost?> {
            return arrayOfNulls(size)
        }
    }

}
