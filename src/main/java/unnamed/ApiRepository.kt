package unnamed

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors

/**
 * The app's server calls: a form POST to the server address kept in the setting KEY_SERVER_URL,
 * answered with {"code":200,"msg":"...","data":...}. Results arrive on the main thread.
 */
class ApiRepository {
    private val executor = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())
    private val gson = Gson()

    fun <T> request(path: String, params: Map<String, Any?>, type: Type, cb: ResultCallback<T>, requestType: Int = 0) {
        executor.execute {
            var data: T? = null
            var error: String? = null
            try {
                val json = JsonParser.parseString(post(path, params)).asJsonObject
                if (json.get("code")?.asInt == 200) {
                    data = json.get("data")?.takeUnless { it.isJsonNull }?.let { gson.fromJson<T>(it, type) }
                } else {
                    error = json.get("msg")?.asString ?: "请求失败"
                }
            } catch (e: Exception) {
                error = "网络异常，请稍后重试"
            }
            main.post {
                if (error == null) cb.onLoadDataSuccess(data, requestType) else cb.onRequestFail(error, requestType)
            }
        }
    }

    private fun post(path: String, params: Map<String, Any?>): String {
        val body = params.entries.joinToString("&") {
            it.key + "=" + URLEncoder.encode(it.value?.toString() ?: "", "UTF-8")
        }
        val conn = URL(SpUtil.getString(KEY_SERVER_URL, "") + path).openConnection() as HttpURLConnection
        conn.connectTimeout = 5000
        conn.readTimeout = 5000
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        val bytes = body.toByteArray()
        // Streaming mode: the JDK then never re-sends a POST by itself when the connection drops.
        conn.setFixedLengthStreamingMode(bytes.size)
        conn.outputStream.use { it.write(bytes) }
        return conn.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    companion object {
        const val KEY_SERVER_URL = "KEY_SERVER_URL"
    }
}
