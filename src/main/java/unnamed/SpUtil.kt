/*
 * Stores int, boolean and string values in the private preferences file "app_sp"; each getter
 * returns its default when the key is absent.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.garrilix.common.app.App

object SpUtil {

    /**
     * Fetched from App.INSTANCE on every access, so the application object must exist before any
     * call.
     */
    private val sp: SharedPreferences
        get() = App.INSTANCE.getSharedPreferences("app_sp", Context.MODE_PRIVATE)

    @JvmStatic
    fun getInt(key: String, def: Int = 0): Int = sp.getInt(key, def)

    @JvmStatic
    fun putInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()

    @JvmStatic
    @JvmOverloads
    fun getBoolean(key: String, def: Boolean = false): Boolean = sp.getBoolean(key, def)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    @JvmStatic
    @JvmOverloads
    fun getString(key: String, def: String? = null): String? = sp.getString(key, def)

    @JvmStatic
    fun putString(key: String, value: String?) = sp.edit().putString(key, value).apply()
}
