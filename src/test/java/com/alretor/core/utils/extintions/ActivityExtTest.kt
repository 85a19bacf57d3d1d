/*
 * Robolectric tests for extension functions on Activity, each run on one plain Activity built
 * through setup(). They cover a network check against the feed server named by the feed.url
 * property, intents that start other apps, screen width and height, the fullscreen window flag,
 * and reading an API key from the app's manifest meta-data.
 */
package com.alretor.core.utils.extintions

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import com.alretor.whatsagif.GalleryActivity
import com.alretor.whatsagif.TestUtil.waitFor
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityExtTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun tearDown() {
        // Clears the property so later tests see ApiUtil.baseUrl's default again.
        System.clearProperty("feed.url")
    }

    @Test
    fun isInternetAvailableWhileTheFeedServerAnswers() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("{}"))
        server.start()
        // Points the feed server address at the mock server.
        System.setProperty("feed.url", server.url("/").toString())
        var answer: Boolean? = null
        // The answer comes through a callback, so the test waits until it is set rather than
        // reading it at once.
        activity.isInternetAvailable { answer = it }
        waitFor { answer != null }
        assertTrue(answer!!)
        // With the server shut down the connection fails, and the test expects false.
        server.shutdown()
        answer = null
        activity.isInternetAvailable { answer = it }
        waitFor { answer != null }
        assertFalse(answer!!)
    }

    @Test
    fun startsOtherApps() {
        val started = shadowOf(activity)
        activity.openUrl("http://localhost/a")
        assertEquals(Uri.parse("http://localhost/a"), started.nextStartedActivity.data)
        activity.openUrl(null)
        activity.CallIntent(null)
        // nextStartedActivity takes intents off a queue; null here shows that neither call with a
        // null argument started anything.
        assertNull(started.nextStartedActivity)
        activity.navigate(GalleryActivity::class.java)
        assertEquals(GalleryActivity::class.java.name, started.nextStartedActivity.component!!.className)
        // The spaces are expected to be trimmed, giving tel:123 for ACTION_DIAL.
        activity.CallIntent(" 123 ")
        val dial = started.nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:123", dial.dataString)
        activity.SmsIntent("456")
        assertEquals(Uri.fromParts("sms", "456", null), started.nextStartedActivity.data)
    }

    @Test
    fun screenMetrics() {
        val metrics = activity.resources.displayMetrics
        assertEquals(metrics.widthPixels, activity.getScreenWidth())
        assertEquals(metrics.heightPixels, activity.getScreenHeight())
    }

    @Test
    fun windowFlags() {
        activity.hideStatusBar()
        // FLAG_FULLSCREEN is one bit of the window flags, so the test masks it out.
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        activity.showStatusBar()
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    @Test
    fun getGKeyHandsOverTheApiKey() {
        var key: String? = null
        activity.getGKey { key = it }
        // With no API key meta-data the callback still runs and gets null.
        assertNull(key)
        val info = shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName)
        info.applicationInfo!!.metaData = Bundle().apply { putString("com.google.android.geo.API_KEY", "KEY") }
        activity.getGKey { key = it }
        assertEquals("KEY", key)
    }
}
