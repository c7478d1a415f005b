/*
 * Every request runs on one worker thread: it encodes the form body, posts it, parses the reply
 * with Gson and posts one callback to the main thread. The fetch methods only choose a path,
 * parameters and result type. All callers share one instance through RepositoryProvider.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import com.garrilix.common.bean.caige.CaigeDatiBean
import com.garrilix.common.bean.caige.CaigeHomePageBean
import com.garrilix.common.bean.caige.CaigeRedInfoBean
import com.garrilix.common.bean.caige.CaigeSmallRedBean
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
    /**
     * One thread, so requests run in submission order, never in parallel; a slow one delays all
     * that follow.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())
    private val gson = Gson()

    /**
     * requestType is never sent; it is only handed back so one callback can tell its requests
     * apart.
     */
    fun <T> request(path: String, params: Map<String, Any?>, type: Type, cb: ResultCallback<T>, requestType: Int = 0) {
        executor.execute {
            var data: T? = null
            var error: String? = null
            try {
                val json = JsonParser.parseString(post(path, params)).asJsonObject
                // A missing code or any value but 200 is a failure, with msg as the text or a
                // fixed fallback.
                if (json.get("code")?.asInt == 200) {
                    // A missing or JSON-null data still succeeds, with null: {"code":200} gives
                    // onLoadDataSuccess(null, type).
                    data = json.get("data")?.takeUnless { it.isJsonNull }?.let { gson.fromJson<T>(it, type) }
                } else {
                    error = json.get("msg")?.asString ?: "请求失败"
                }
            } catch (e: Exception) {
                // Connection errors, timeouts and statuses of 400 or more (the input stream
                // throws) all land here. So do malformed or non-object replies and undecodable
                // data, and the server's own text is lost.
                error = "网络异常，请稍后重试"
            }
            main.post {
                if (error == null) cb.onLoadDataSuccess(data, requestType) else cb.onRequestFail(error, requestType)
            }
        }
    }

    fun fetchSmallRed(cb: ResultCallback<CaigeSmallRedBean>) =
        request("/caige/small_red", emptyMap(), CaigeSmallRedBean::class.java, cb)

    fun fetchRedInfo(fc: String, cb: ResultCallback<CaigeRedInfoBean>) =
        request("/caige/red_info", mapOf("fc" to fc), CaigeRedInfoBean::class.java, cb)

    fun fetchRedReward(red_id: String, fc: String, type: String, cb: ResultCallback<CaigeRedInfoBean>) =
        request("/caige/red_reward", mapOf("red_id" to red_id, "fc" to fc, "type" to type), CaigeRedInfoBean::class.java, cb)

    fun fetchHomePage(p: String?, cb: ResultCallback<CaigeHomePageBean>) =
        request("/caige/home", mapOf("p" to p), CaigeHomePageBean::class.java, cb)

    fun fetchDati(flag: String, gj_id: String, cb: ResultCallback<CaigeDatiBean>) =
        request("/caige/dati", mapOf("flag" to flag, "gj_id" to gj_id), CaigeDatiBean::class.java, cb)

    fun getVerificationCode(phone: String, cb: ResultCallback<Any>) =
        request("/sms/send_code", mapOf("phone" to phone), Any::class.java, cb)

    fun bindPhone(phone: String, code: String, cb: ResultCallback<Any>) =
        request("/sms/bind_phone", mapOf("phone" to phone, "code" to code), Any::class.java, cb)

    private fun post(path: String, params: Map<String, Any?>): String {
        // Only values are URL-encoded, and null becomes empty: p=null and fc="a b" give
        // "p=&fc=a+b".
        val body = params.entries.joinToString("&") {
            it.key + "=" + URLEncoder.encode(it.value?.toString() ?: "", "UTF-8")
        }
        // The base address is read from settings on every request, so a change applies from the
        // next one.
        val conn = URL(SpUtil.getString(KEY_SERVER_URL, "") + path).openConnection() as HttpURLConnection
        conn.connectTimeout = 5000
        conn.readTimeout = 5000
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        // The streaming length must be the byte count, not the character count, because non-ASCII
        // text takes several bytes.
        val bytes = body.toByteArray()
        // Streaming mode: the JDK then never re-sends a POST by itself when the connection drops.
        conn.setFixedLengthStreamingMode(bytes.size)
        conn.outputStream.use { it.write(bytes) }
        // The whole reply is read into memory and decoded as UTF-8.
        return conn.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    companion object {
        const val KEY_SERVER_URL = "KEY_SERVER_URL"
    }
}
