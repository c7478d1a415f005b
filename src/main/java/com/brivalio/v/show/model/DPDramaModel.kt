/*
 * A row model for the drama home list, plus a helper that turns the drama SDK's DramaCallback into
 * two lambdas.
 */
package com.brivalio.v.show.model

import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.IDPWidgetFactory
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A row of the drama home list: the full-width title (TYPE_TITLE) or a drama card.
 */
class DPDramaModel(override val itemType: Int, val drama: DPDrama? = null) : MultiItemEntity {
    companion object {
        /**
         * The two type values only need to differ; the adapter maps each one to its layout.
         */
        const val TYPE_TITLE = 11
        const val TYPE_DRAMA = 1
    }
}

fun dramaCallback(success: (List<DPDrama>) -> Unit, fail: (String?) -> Unit) = object : IDPWidgetFactory.DramaCallback {
    // A null list reaches success as an empty list; on error only the message is passed on and the
    // code is dropped.
    override fun onSuccess(list: MutableList<DPDrama>?, map: MutableMap<String, Any>?) = success(list.orEmpty())
    override fun onError(code: Int, msg: String?) = fail(msg)
}
