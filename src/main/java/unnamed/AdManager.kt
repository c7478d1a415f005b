/*
 * isReady stays set until reset; getInstance returns the object for Java.
 */
package unnamed

/**
 * The app's splash-ad cache: GuideHelper preloads an ad, reset drops it.
 */
object AdManager {
    @JvmStatic
    fun getInstance() = this

    var isReady = false

    fun reset() {
        isReady = false
    }
}
