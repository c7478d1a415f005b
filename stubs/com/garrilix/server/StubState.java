// Stand-in for the app server's user state shared across its endpoints.
package com.garrilix.server;

/**
 * The stand-in server's user: balances rise with rewards and fall with withdrawals; the phone is bound
 * once a code sent to it is checked.
 */
public class StubState {
    public long gold;
    public long yb;
    /** The app runs as a plain tool (store review mode). */
    public boolean storeMode;
    public boolean alipayBound;
    public boolean phoneBound;
    public java.util.Map<String, Integer> adSwitches = new java.util.HashMap<>();
}
