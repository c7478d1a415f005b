/*
 * const is inlined where used, so changing it needs a rebuild.
 */
package unnamed

object AppConstants {
    /** Shortens the splash page's last wait from 2.5 s to 100 ms. */
    const val FAST_SPLASH = false
}
