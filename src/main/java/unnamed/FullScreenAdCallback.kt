/*
 * Three events a full-screen ad reports: show, close and onJump.
 */
package unnamed

interface FullScreenAdCallback {
    fun onAdShow()
    fun onAdClose()
    fun onJump()
}
