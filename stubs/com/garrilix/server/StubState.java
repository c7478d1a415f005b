// Stand-in for the app server's user state shared across its endpoints.
package com.garrilix.server;

import java.util.HashMap;
import java.util.Map;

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
    public boolean storeKpSwitch = true;
    public boolean xxlKpSwitch = true;
    public int loginPageSwitch;
    public boolean blocked;
    /** Whether this user is an RTA target (the config and /rta); cleared once the one-time withdrawal is paid. */
    public boolean rtaTarget;
    /** The customer-service address; empty hides the entry. StubServer.start sets its own page. */
    public String kfUrl = "";
    /** The drama the drama home opens for a new user; 0: none. */
    public long jujiId;
    /** When set, /config refuses with this message ("exit", "YDFailExit", "reLoad", ...). */
    public String configRefusal;
    /** The remote ad switches by key: 1 reward video, 2 full-screen ad (AdSwitchUtil). */
    public Map<String, Integer> adSwitches = new HashMap<>();
}
