/*
 * copyText puts plain text with no label on the system clipboard, using the application context
 * when none is given.
 */
package unnamed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.garrilix.common.app.App

object ClipboardUtil {
    @JvmStatic
    fun getInstance() = this

    fun copyText(text: String, context: Context?) {
        val clipboard = (context ?: App.INSTANCE).getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
    }
}
