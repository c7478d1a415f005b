// Stand-in for JetpackMvvm's LogUtils (me.hgj.jetpackmvvm.util): debug logging.
package me.hgj.jetpackmvvm.util

import android.util.Log

object LogUtils {
    fun debugInfo(msg: String?) {
        Log.d("JetpackMvvm", msg.toString())
    }
}
