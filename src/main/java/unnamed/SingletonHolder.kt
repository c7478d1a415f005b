/*
 * lazy's default lock runs creator only once, even when first calls arrive concurrently.
 */
package unnamed

/**
 * Base of a companion object that hands out one lazily created instance: `X.instance` from
 * Kotlin, `X.Companion.getInstance()` from Java.
 */
open class SingletonHolder<out T>(creator: () -> T) {
    val instance: T by lazy(creator)
}
