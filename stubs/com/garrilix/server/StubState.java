package com.garrilix.server;

/**
 * The stand-in server's user: balances rise with rewards and fall with withdrawals.
 */
public class StubState {
    public long gold;
    public long yb;
    /** The app runs as a plain tool (store review mode). */
    public boolean storeMode;
}
