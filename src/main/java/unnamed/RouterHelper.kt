/*
 * Only the one path in routes is known; any other returns false and opens nothing. The application
 * context needs FLAG_ACTIVITY_NEW_TASK to start a page.
 */
package unnamed

import android.content.Intent
import com.brivalio.v.show.ui.activity.MainActivity
import com.garrilix.common.app.App

/**
 * Opens pages by their ARouter path.
 */
object RouterHelper {
    private val routes = mapOf("/library_mvvm/MainActivity" to MainActivity::class.java)

    fun navigate(path: String): Boolean {
        val page = routes[path] ?: return false
        App.INSTANCE.startActivity(Intent(App.INSTANCE, page).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        return true
    }
}
