/*
 * Checks under Robolectric that a FeedPost written to an Android Parcel and read back through its
 * CREATOR equals the original, with its null field still null and "8", the last argument, read
 * back as fav_Count.
 */
package com.alretor.whatsagif.api.feedApi

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeedPostTest {
    @Test
    fun goesThroughAParcelAndComesBackEqual() {
        val post = FeedPost("1", "u", "text", "gif", "nano", "mp4", null, "3", "time", "0", "4", "name",
                "img", "1", "0", "5", "6", "7", "8")
        val parcel = Parcel.obtain()
        post.writeToParcel(parcel, 0)
        // Rewinds so reading starts where writing began.
        parcel.setDataPosition(0)
        val back = FeedPost.CREATOR.createFromParcel(parcel)
        assertEquals(post, back)
        assertNull(back.thumpUrl)
        assertEquals("8", back.fav_Count)
    }
}
