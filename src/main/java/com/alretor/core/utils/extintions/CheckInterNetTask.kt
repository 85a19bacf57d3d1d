package com.alretor.core.utils.extintions

import android.os.AsyncTask
import com.alretor.whatsagif.util.Utils

/**
 * An asynchronous task that checks if the internet connection is available or not.
 * it has a callback that is called in the [onPostExecute] method to let the caller know if the
 * internet connection is available or not
 * @param f A callback that return weather internet is available or not
 * */
class CheckInterNetTask(f: (Boolean) -> Unit) : AsyncTask<Unit, Unit, Boolean>() {

    val innerFun: (Boolean) -> Unit = f

    /**
     * Runs off the main thread, so the network check does not block the UI.
     */
    override fun doInBackground(vararg params: Unit?): Boolean {
        return Utils.isInternetAvailable()
    }

    /**
     * Runs on the UI thread after doInBackground, so innerFun can touch views.
     */
    override fun onPostExecute(result: Boolean) {
        super.onPostExecute(result)
        innerFun(result)
    }
}
