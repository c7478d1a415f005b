/*
 * A plain static field, so any change lasts only until the process ends.
 */
package unnamed;

public class FeatureConfig {
    /** The draw-video feed is on. */
    public static boolean dpEnabled = true;
}
