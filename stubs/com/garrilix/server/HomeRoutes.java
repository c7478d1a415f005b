// Stand-in for the app server's home video feed endpoints.
package com.garrilix.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's home feed endpoints: page data with the shared balances, the circle red packets (offered,
 * then claimed once), yuanbao rewards, the one-time new-user packet, the yb countdown's seconds left
 * and its rest time.
 */
public class HomeRoutes {

    static final int CIRCLE_SECONDS = 10;
    static final int CIRCLES = 3;
    static final int YB_SECONDS = 30;
    static final int YB_REST_SECONDS = 60;
    static final int YB_REWARD = 100;
    static final int NEW_USER_GOLD = 300;
    static final int CLOSE_GOLD = 20;
    private static final String AVATAR = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4sEADAAQ8Abmx1czdAAAAAElFTkSuQmCC";

    private final StubState state;
    private final Map<String, long[]> offers = new HashMap<>();
    private int nextRedId;
    private boolean ybCounting = true;
    /** When the running yb countdown started: the first page, then each restart. */
    private long ybStart;
    private long ybRestEnd;
    private boolean newUserRedTaken;
    private int videosToday;

    private HomeRoutes(StubState state) {
        this.state = state;
    }

    static void register(StubServer s) {
        HomeRoutes r = new HomeRoutes(s.state);
        s.route("/home/page", p -> r.page());
        s.route("/home/videoProgress", r::videoProgress);
        s.route("/home/circleRed", p -> r.offerOrClaim(p.get("value"), p.get("red_id"), false));
        s.route("/home/circleReward", p -> r.offerOrClaim(p.get("ecpm"), p.get("red_id"), true));
        s.route("/home/redPacket", r::redPacket);
        s.route("/home/ybReward", p -> {
            s.state.yb += YB_REWARD;
            return Map.of("yb", String.valueOf(YB_REWARD), "gold", "0");
        });
        s.route("/home/newUserRed", p -> r.newUserRed());
        s.route("/home/dailyInfo", p -> Map.of("video_num", ++r.videosToday));
    }

    private Map<String, Object> page() {
        Map<String, Object> m = new HashMap<>();
        if (ybStart == 0) {
            ybStart = System.currentTimeMillis();
        }
        m.put("gold", state.gold);
        m.put("ybgold", state.yb);
        m.put("gold_dan_wei", "金币");
        m.put("ybgold_dan_wei", "元宝");
        m.put("is_view", ybCounting ? 1 : 0);
        m.put("gl_tixian", state.gold >= 3000 ? "可提现" + state.gold / 10000.0 + "元" : "");
        m.put("yb_tixian", state.yb >= 1000 ? "可提现" + state.yb / 1000.0 + "元" : "");
        long ybLeft = YB_SECONDS - (System.currentTimeMillis() - ybStart) / 1000;
        m.put("ybjl_time", ybCounting ? Math.max(1, ybLeft) : YB_SECONDS);
        m.put("ybjlcx_time", YB_REST_SECONDS);
        m.put("ybjl_num", YB_REWARD);
        m.put("zqj_time", CIRCLE_SECONDS);
        m.put("zqj_num", CIRCLES);
        m.put("circles_num", 0);
        m.put("zj_kai_guan", 1);
        m.put("isSign_icon_switch", true);
        m.put("isSign_pop_switch", true);
        m.put("sign_total_money", "8.8");
        m.put("vedio_kspl5yuan_switch", 1);
        m.put("vedio_kspl5yuan_disappear", 5);
        m.put("vedio_kspl5yuan_frequency", 3);
        m.put("vedio_kspl5yuan_appear", 3);
        List<Map<String, String>> tan = new ArrayList<>();
        for (String name : new String[]{"小*明 提现了0.3元", "王** 领取了888金币", "李* 提现了1元"}) {
            tan.add(Map.of("name", name, "pic", AVATAR));
        }
        m.put("tan", tan);
        return m;
    }

    /** Type 1: the yb countdown ran out and rests; type 0 restarts it once the rest is over. */
    private Map<String, Object> videoProgress(Map<String, String> p) {
        long now = System.currentTimeMillis();
        if ("1".equals(p.get("type")) && ybCounting) {
            ybCounting = false;
            ybRestEnd = now + YB_REST_SECONDS * 1000L;
        } else if ("0".equals(p.get("type")) && !ybCounting && now >= ybRestEnd) {
            ybCounting = true;
            ybStart = now;
        }
        return page();
    }

    /** Red id "0" offers a new packet worth the ad's value; a known id claims its gold and yb once. */
    private Map<String, Object> offerOrClaim(String value, String redId, boolean markOffer) throws StubServer.ApiError {
        Map<String, Object> m = new HashMap<>();
        if (redId == null || redId.isEmpty() || "0".equals(redId)) {
            String id = "r" + (++nextRedId);
            long gold = Math.max(1, Math.round(parse(value) * 100));
            offers.put(id, new long[]{gold, gold / 9});
            m.put("red_id", id);
            m.put("gold", String.valueOf(gold));
            m.put("yb", String.valueOf(gold / 9));
            m.put("adEcpm", value == null ? "" : value);
            m.put("isGetRedId", markOffer);
            m.put("vedio_type", 0);
            m.put("ad_type_control", 1);
            m.put("click_200orclose", 3);
            return m;
        }
        long[] offer = take(redId);
        state.gold += offer[0];
        state.yb += offer[1];
        m.put("red_id", redId);
        m.put("gold", String.valueOf(offer[0]));
        m.put("yb", String.valueOf(offer[1]));
        m.put("isGetRedId", false);
        return m;
    }

    /** The red-packet choice pays an offer's gold only; id "0" is the small close reward. */
    private Map<String, Object> redPacket(Map<String, String> p) throws StubServer.ApiError {
        long gold = "0".equals(p.get("red_id")) ? CLOSE_GOLD : take(p.get("red_id"))[0];
        state.gold += gold;
        return Map.of("gold", String.valueOf(gold), "yb", "0");
    }

    private Object newUserRed() {
        if (newUserRedTaken) {
            return null;
        }
        newUserRedTaken = true;
        state.gold += NEW_USER_GOLD;
        return Map.of("hongbao_gold", NEW_USER_GOLD);
    }

    private long[] take(String redId) throws StubServer.ApiError {
        long[] offer = offers.remove(redId);
        if (offer == null) {
            throw new StubServer.ApiError(400, "红包不存在或已领取");
        }
        return offer;
    }

    private static double parse(String value) {
        try {
            return Double.parseDouble(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
