/*
 * AdHelper.showAd turns these three events into its optional lambdas.
 */
package unnamed;

public interface InterFullAdListener {
    void onAdShow();

    void onAdClose();

    void onAdFailed();
}
