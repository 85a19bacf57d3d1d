/*
 * Holds one comment's text, image URL and author details; each field is nullable and defaults to
 * empty.
 */
package com.alretor.whatsagif.api.feedApi

data class Comment(
    var Comment: String? = "",
    var ImageUrl: String? = "",
    var id: String? = "",
    var post_id: String? = "",
    var userName: String? = "",
    var userImage: String? = "",
    var user_id: String? = ""
)
