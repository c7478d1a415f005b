/*
 * Base for the hand-written ViewDataBinding subclasses. Setters and observed LiveData OR their bit
 * into one dirty mask and ask for a rebind. A subclass's executeBindings calls takeDirtyFlags once
 * to read and clear the mask, then updates the views whose bits were set. Variable flags must use
 * bits above the local field ids, since onFieldChange marks bit n for local field n.
 */
package com.brivalio.v.show.databinding

import android.view.View
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LiveData
import java.util.function.Consumer
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * What every hand-written binding shares, as the data binding compiler writes it into each class:
 * one dirty flag per variable and per observed LiveData, and a rebind on the next frame once one
 * of them changes.
 */
abstract class BaseBinding(root: View, localFieldCount: Int = 0, component: DataBindingComponent? = null) :
    ViewDataBinding(component, root, localFieldCount) {
    private var dirty = -1L

    /**
     * The mask starts as -1 with every bit set, so the first pass binds everything. requestRebind
     * only schedules that pass for a later frame, which lets the subclass's own fields be assigned
     * before its executeBindings first runs.
     */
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
        // Flags accumulate until they are taken, so several setter calls before the next frame
        // lead to a single pass.
        synchronized(this) { dirty = dirty or flag }
        requestRebind()
    }

    /**
     * Reads and clears under the same lock as changed, so a flag set while views are being bound
     * starts its own later pass instead of being lost.
     */
    protected fun takeDirtyFlags(): Long = synchronized(this) { dirty.also { dirty = 0 } }

    /** Observes [data] as local field [localFieldId] (its changes rebind) and returns its value. */
    protected fun <T> value(localFieldId: Int, data: LiveData<T>?): T? {
        updateLiveDataRegistration(localFieldId, data)
        return data?.value
    }

    /** A click on [view] runs [action] on [handler]; no listener while [handler] is null. */
    protected fun <H : Any> onClick(view: View, handler: H?, action: Consumer<H>) =
        view.setOnClickListener(if (handler == null) null else View.OnClickListener { action.accept(handler) })

    override fun invalidateAll() = changed(-1L)

    override fun hasPendingBindings() = synchronized(this) { dirty != 0L }

    /**
     * Variables are set only through the typed setters; lookup by BR id always reports the
     * variable as unknown.
     */
    override fun setVariable(variableId: Int, value: Any?) = false

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        // Local field 3, for example, marks bit 8; returning true makes the runtime request a
        // rebind.
        synchronized(this) { dirty = dirty or (1L shl localFieldId) }
        return true
    }
}
