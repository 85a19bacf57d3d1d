/*
 * Like and dislike counts and flags for a post, stored as strings defaulting to "0".
 */
package com.alretor.whatsagif.api.feedApi

data class LikeDislike(
        var disLike_count: String? = "0",
        var isDisLiked: String? = "0",
        var isLiked: String? = "0",
        var likes_count: String? = "0")
