package unnamed;

/**
 * What the reward circle and the draw-video feed report to the home page.
 */
public interface RewardCallback {

    /** A circle finished, not the last one. */
    void onAdInterval();

    /** The full circle's reward is claimed. */
    void onRewardCallback();

    void onFromCloseReward();

    void onAdStart();

    void onAdEnd();

    /** A video ended: type 1 watched to the end, 0 left before. */
    void onVideoPlayed(int type);
}
