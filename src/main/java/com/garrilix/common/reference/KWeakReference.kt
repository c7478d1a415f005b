/*
 * Wraps each assigned value in a new WeakReference; assigning null clears it, and a read returns
 * null once the value has been garbage-collected.
 */
package com.garrilix.common.reference

import java.lang.ref.WeakReference
import kotlin.reflect.KProperty

/** A property delegate that holds its value weakly. */
class KWeakReference<T> {
    private var ref: WeakReference<T>? = null

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T? = ref?.get()

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        ref = value?.let { WeakReference(it) }
    }
}
