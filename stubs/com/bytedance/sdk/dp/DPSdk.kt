// Stand-in for ByteDance's Pangrowth short-drama SDK (com.bytedance.sdk.dp): start, a small
// built-in drama catalogue served in pages, requests by id, the watch history and the draw-video
// feed. The drama player is reduced to play(drama), which records the history as the real player
// does; the history lives as long as a start. Answers arrive on the main thread, as the SDK's do.
package com.bytedance.sdk.dp

import android.os.Handler
import android.os.Looper

data class DPDrama(var id: Long = 0, var title: String? = null, var total: Int = 0, var index: Int = 1)

interface IDPWidgetFactory {
    fun requestAllDrama(page: Int, count: Int, callback: DramaCallback)
    fun requestDrama(ids: List<Long>, callback: DramaCallback)
    fun getDramaHistory(page: Int, count: Int, callback: DramaCallback)
    fun play(drama: DPDrama)
    fun createDraw(params: DPWidgetDrawParams): IDPWidget

    interface DramaCallback {
        fun onError(code: Int, msg: String?)
        fun onSuccess(list: MutableList<DPDrama>?, map: MutableMap<String, Any>?)
    }
}

object DPSdk {
    fun interface StartListener {
        fun onStartComplete(isSuccess: Boolean, message: String?)
    }

    private val main = Handler(Looper.getMainLooper())
    private var started = false
    /**
     * A fixed list of twelve dramas with ids from 1001, whereas the real SDK gets its catalogue
     * from its servers.
     */
    private val catalogue = listOf(
        "重生之我在豪门当千金" to 80, "闪婚后总裁每天都在追妻" to 60, "逆袭人生" to 45, "神医下山" to 70,
        "我的战神老公" to 90, "千金归来" to 50, "穿越之农门医女" to 66, "离婚后前夫悔疯了" to 72,
        "龙王殿" to 100, "萌宝来袭" to 40, "锦绣良缘" to 55, "都市至尊" to 88,
    ).mapIndexed { i, (title, total) -> DPDrama(1001L + i, title, total) }
    private val history = mutableListOf<DPDrama>()

    @JvmStatic
    fun start(listener: StartListener?) {
        started = true
        history.clear()
        // Start here always reports success and reads no configuration, whereas the real listener
        // can receive isSuccess false.
        main.post { listener?.onStartComplete(true, "success") }
    }

    @JvmStatic
    fun isStartSuccess() = started

    @JvmStatic
    fun factory(): IDPWidgetFactory = Factory

    private object Factory : IDPWidgetFactory {
        override fun requestAllDrama(page: Int, count: Int, callback: IDPWidgetFactory.DramaCallback) =
            answer(callback) { catalogue.drop((page - 1) * count).take(count) }

        override fun requestDrama(ids: List<Long>, callback: IDPWidgetFactory.DramaCallback) =
            answer(callback) { catalogue.filter { it.id in ids } }

        override fun getDramaHistory(page: Int, count: Int, callback: IDPWidgetFactory.DramaCallback) =
            answer(callback) { history.drop((page - 1) * count).take(count) }

        override fun createDraw(params: DPWidgetDrawParams): IDPWidget = DPDrawFragment(params)

        override fun play(drama: DPDrama) {
            history.removeAll { it.id == drama.id }
            history.add(0, drama.copy())
        }

        private fun answer(callback: IDPWidgetFactory.DramaCallback, list: () -> List<DPDrama>) {
            main.post {
                if (!started) callback.onError(-1, "sdk not started")
                else callback.onSuccess(list().map { it.copy() }.toMutableList(), mutableMapOf())
            }
        }
    }
}
