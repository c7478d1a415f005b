/*
 * DrawVideoHelper is one caller: on each finished feed video it calls onVideoPlayed(1), then
 * onAdInterval.
 */
package unnamed;

/**
 * What the reward circle and the draw-video feed report to the home page.
 */
public interface RewardCallback {

    /** One more video of the feed has played; the interstitial cadence counts these. */
    void onAdInterval();

    /** The full circle's reward is claimed. */
    void onRewardCallback();

    /** A circle finished, not the last one: its small reward shows on the circle, then the next starts. */
    void onFromCloseReward();

    /**
     * A feed ad started playing.
     */
    void onAdStart();

    /**
     * That feed ad played to its end.
     */
    void onAdEnd();

    /** A feed video ended; type 1 when it was watched to its end. */
    void onVideoPlayed(int type);
}
