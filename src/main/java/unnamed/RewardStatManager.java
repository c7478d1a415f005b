/*
 * Three counters guarded by the instance lock, so any thread may bump them. They are private and
 * leave the class only through markShown's debug log, which prints all three.
 */
package unnamed;

/**
 * Counts the reward dialogs about to show, the shows and the rewards seen by the user, until
 * {@link #release()}.
 */
public final class RewardStatManager {

    private static final String TAG = "RewardStatManager";
    private static final RewardStatManager INSTANCE = new RewardStatManager();

    private int prepared;
    private int shown;
    private int marked;

    public static RewardStatManager getInstance() {
        return INSTANCE;
    }

    public synchronized void prepare() {
        prepared++;
    }

    public synchronized void recordShow() {
        shown++;
    }

    public synchronized void markShown() {
        marked++;
        LogUtil.d(TAG, "prepared " + prepared + ", shown " + shown + ", rewards seen " + marked);
    }

    /**
     * Zeroes all three, so counting starts over.
     */
    public synchronized void release() {
        prepared = 0;
        shown = 0;
        marked = 0;
    }
}
