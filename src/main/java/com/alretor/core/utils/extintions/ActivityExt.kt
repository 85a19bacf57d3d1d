package com.alretor.core.utils.extintions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Point
import android.net.Uri
import android.os.Handler
import android.view.WindowManager
import android.support.v4.content.ContextCompat
import com.alretor.whatsagif.util.logger.Log

/**
 * Returns the width of device screen.
 * @return Screen width in pixels.
 */
fun Activity.getScreenWidth(): Int {
    val display = windowManager.defaultDisplay
    val size = Point()
    display.getSize(size)
    return size.x
}

/**
 * Returns the height of device screen.
 * @return height of screen in pixels.
 */
fun Activity.getScreenHeight(): Int {
    val display = windowManager.defaultDisplay
    val size = Point()
    display.getSize(size)
    return size.y
}

/**
 * Launch native navigator for the specific cord.
 *
 * @param lat  Latitude value.
 * @param lng Longitude value.
 */
fun Activity.nav(lat: Double, lng: Double) {
    val gmmIntentUri = Uri.parse("geo:$lat,$lng")
    val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
    mapIntent.`package` = "com.google.android.apps.maps"
    // Limited to the Google Maps package, so nothing starts and nothing is reported when that app
    // is not installed.
    if (mapIntent.resolveActivity(packageManager) != null) {
        startActivity(mapIntent)
    }
}

/**
 * Returns 0 when the platform defines no "navigation_bar_height" dimen, because getIdentifier
 * returns 0 for a missing resource.
 */
fun Activity.getNavHeight(): Int {
    var result = 0
    val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
    if (resourceId > 0) {
        result = resources.getDimensionPixelSize(resourceId)
    }
    return result
}

/**
 * Return status bar height
 *
 * @return status bar height in pixels.
 */
fun Activity.getStatusBarHeight(): Int {
    var result = 0
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    if (resourceId > 0) {
        result = resources.getDimensionPixelSize(resourceId)
    }
    return result
}

/**
 * Color
 *
 * @param id Color resource id
 * @return colour integer value.
 */
fun Activity.Color(id: Int): Int {
    return ContextCompat.getColor(this, id)
}
fun Activity.postDelayed(duration: Long, f: () -> Unit) {
    // Handler() binds to the calling thread's Looper, so call this from a thread that has one,
    // normally the main thread.
    Handler().postDelayed({
        f()
    }, duration)
}


fun Activity.hideKeyBoard() {
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
}

inline fun <reified T : Any> newIntent(context: Context): Intent = Intent(context, T::class.java)

// region NETWORK CONNECTION
/**
 * Checks whether the internet connection is available or not
 * @param f A callback that return weather internet is available or not
 */
fun Activity.isInternetAvailable(f: (Boolean) -> Unit) {
    // The result arrives on the UI thread through onPostExecute, not at return.
    CheckInterNetTask { f(it) }.execute(null)
}
// endregion

/**
 * Make a phone call
 * @param num The number to call
 * */
fun Activity.CallIntent(num: String?) {
    // A null number is ignored. ACTION_DIAL only fills in the dialer and does not place the call.
    if (num!=null) {
        var uriPhoneNumber = "tel:"+num.trim()
        val intent = Intent(android.content.Intent.ACTION_DIAL)
        intent.data = Uri.parse(uriPhoneNumber)
        startActivity(intent)
    }
}

/**
 * Sends an sms
 * @param num The number to send the sms to
 * */
fun Activity.SmsIntent(num:String)=startActivity(Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", num, null)))

/**
 * Opens an url in a browser apps
 * @param url The url link to open
 * */
fun Activity.openUrl(url:String?) {
    if (url!=null){
        // Any failure, such as no app handling the URI, is swallowed without notice.
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)
        }catch (e:Exception){
        }
    }
}
/**
 * Navigates to new activity
 * @param toLoc The class of the activity to navigate to
 * */
fun Activity.navigate(toLoc:Class<*>) = startActivity(Intent(this,toLoc))

@Suppress("DEPRECATION")
fun Activity.hideStatusBar() {
    window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
}
@Suppress("DEPRECATION")
fun Activity.showStatusBar() {
    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
}

/**
 * Reads the Google Maps API key from the application meta-data and passes it to [f]
 * (an empty string when it is not set).
 */
inline fun Activity.getGKey(f: (String) -> Unit) {
    // f runs only on success. If the package lookup fails or metaData is null, the
    // NullPointerException is caught and f is never called.
    try {
        val ai: ApplicationInfo =
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        val value: String? = ai.metaData.getString("com.google.android.geo.API_KEY")
        // A missing key still calls f, with "" instead of null.
        f(value ?: "")
    } catch (e: PackageManager.NameNotFoundException) {
        Log.e("myApiKey", "Failed to load meta-data, NameNotFound: " + e.message)
    } catch (e: NullPointerException) {
        Log.e("myApiKey", "Failed to load meta-data, NullPointer: " + e.message)
    }
}
