package unnamed

/** The drama/draw-video SDK finished its start; isReady is false when it failed. */
class DpInitEvent(val isReady: Boolean)
