package com.garrilix.server;

/**
 * The stand-in server's user: balances rise with rewards and fall with withdrawals; the phone is bound
 * once a code sent to it is checked.
 */
public class StubState {
    public long gold;
    public long yb;
    public boolean alipayBound;
    public boolean phoneBound;
}
