/*
 * Defaults are empty, so an implementer may leave any event unhandled. RewardAdLoadCallback passes
 * the token as onRewardSuccess's message, and the loader's task id, which is empty when unset.
 */
package unnamed;

/**
 * A reward video's events, as {@link RewardAdLoader#setListener} hands them on; override the ones
 * needed. The reward comes as onAdComplete (with the ad's token) and onRewardSuccess (with its
 * eCPM); onRewardFail when no reward is paid; onAdClose always last.
 */
public interface RewardAdCallback {
    default void onAdProgress(float percent, String taskId) {
    }

    default void onAdComplete(String token) {
    }

    default void onRewardSuccess(float value, String msg) {
    }

    default void onRewardFail(String errMsg) {
    }

    default void onAdClose(String taskId) {
    }
}
