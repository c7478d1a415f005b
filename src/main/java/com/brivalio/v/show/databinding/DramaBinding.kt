package com.brivalio.v.show.databinding

import android.view.View
import androidx.databinding.ViewDataBinding
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * What the generated bindings of the drama layouts share: one dirty flag per variable, and a
 * rebind on the next frame once a variable changes.
 */
abstract class DramaBinding(root: View) : ViewDataBinding(null as Any?, root, 0) {
    private var dirty = -1L

    init {
        root.tag = null
        setRootTag(root)
        requestRebind()
    }

    protected fun <T : View> view(id: Int): T = root.findViewById(id)

    /** A layout variable: setting it marks [flag] dirty and rebinds. */
    protected fun <T> variable(flag: Long, initial: T) = object : ReadWriteProperty<Any?, T> {
        private var value = initial
        override fun getValue(thisRef: Any?, property: KProperty<*>) = value
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            this.value = value
            changed(flag)
        }
    }

    protected fun changed(flag: Long) {
        synchronized(this) { dirty = dirty or flag }
        requestRebind()
    }

    protected fun takeDirtyFlags(): Long = synchronized(this) { dirty.also { dirty = 0 } }

    override fun invalidateAll() = changed(-1L)

    override fun hasPendingBindings() = synchronized(this) { dirty != 0L }

    override fun setVariable(variableId: Int, value: Any?) = false

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
}
