// Stand-in for the app server's short-drama endpoints.
package com.garrilix.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The short-drama endpoints: the drama home data, the circle red packet (its progress and its
 * two-step claim), the two-step episode unlock and the episodes a drama has unlocked, and the red
 * packet after the home reward video.
 * A two-step request first trades the watched ad's ecpm for a red_id, then spends the red_id once.
 */
public class DramaRoutes {
    static final int CIRCLE_TARGET = 10;
    static final long NEW_USER_RED = 3000;
    static final long REWARD_RED = 500;

    private final StubState state;
    private final Map<String, String> pending = new HashMap<>();
    private final Map<String, Set<Integer>> unlocked = new HashMap<>();
    private int circleClaims;
    private boolean newUserRedTaken;
    private int nextRedId = 1;

    private DramaRoutes(StubState state) {
        this.state = state;
    }

    public static void register(StubServer s) {
        DramaRoutes r = new DramaRoutes(s.state);
        s.route("/drama/home", p -> r.home());
        s.route("/drama/circleRed", p -> r.circleRed());
        s.route("/drama/red", r::red);
        s.route("/drama/unlock", r::unlock);
        s.route("/drama/unlocked", p -> Map.of("jiShu", r.unlocked.getOrDefault(p.getOrDefault("drama_id", ""), new LinkedHashSet<>())));
        s.route("/drama/rewardRed", p -> r.rewardRed());
    }

    private Map<String, Object> home() {
        Map<String, Object> m = new HashMap<>();
        m.put("gold", state.gold / 10000.0);
        m.put("gold_dan_wei", "元");
        m.put("ybgold", String.valueOf(state.yb));
        m.put("ybgold_dan_wei", "元宝");
        m.put("sign_icon_switch", true);
        m.put("sign_total_money", "8.8");
        m.put("frequency_back_drama_play", 3);
        m.put("qidong_chaping_switch", 1);
        m.put("sign_pop_switch", true);
        return m;
    }

    private Map<String, Object> circleRed() {
        return Map.of("sp_tap_text_one", "看视频领红包", "sp_tap_text_two", "每个视频都能领",
                "zui_gao", "8.8", "str", "再领<font color='#FF3B30'>" + Math.max(0, CIRCLE_TARGET - circleClaims) + "</font>个红包可提现",
                "end", CIRCLE_TARGET, "start", String.valueOf(circleClaims));
    }

    private Object red(Map<String, String> p) throws StubServer.ApiError {
        if ("0".equals(p.getOrDefault("red_id", "0"))) {
            return redId(p.get("ad_ecpm"));
        }
        long gold = Math.max(100, Math.round(number(spend(p.get("red_id"))) * 100));
        state.gold += gold;
        state.yb += 1;
        circleClaims++;
        return Map.of("getRedId", false, "gold", String.valueOf(gold), "yb", "1");
    }

    private Object unlock(Map<String, String> p) throws StubServer.ApiError {
        if ("1".equals(p.get("type"))) {
            return redId(p.get("ad_ecpm"));
        }
        spend(p.get("red_id"));
        Set<Integer> episodes = unlocked.computeIfAbsent(p.getOrDefault("drama_id", ""), k -> new LinkedHashSet<>());
        List<Integer> before = new ArrayList<>(episodes);
        for (String n : p.getOrDefault("ji_shu", "").split(",")) {
            if (!n.isEmpty()) episodes.add((int) number(n));
        }
        return Map.of("getRedId", false, "jiShu", before);
    }

    private Map<String, Object> rewardRed() {
        long gold = newUserRedTaken ? REWARD_RED : NEW_USER_RED;
        newUserRedTaken = true;
        state.gold += gold;
        return Map.of("hongbao_gold", String.valueOf(gold));
    }

    private Map<String, Object> redId(String adEcpm) throws StubServer.ApiError {
        if (adEcpm == null || adEcpm.isEmpty()) {
            throw new StubServer.ApiError(400, "请先看完视频");
        }
        number(adEcpm);
        String id = "r" + nextRedId++;
        pending.put(id, adEcpm);
        return Map.of("getRedId", true, "red_id", id, "adEcpm", adEcpm);
    }

    private String spend(String redId) throws StubServer.ApiError {
        String ecpm = pending.remove(redId);
        if (ecpm == null) {
            throw new StubServer.ApiError(400, "红包已领取");
        }
        return ecpm;
    }

    private static double number(String s) throws StubServer.ApiError {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException | NullPointerException e) {
            throw new StubServer.ApiError(400, "参数错误");
        }
    }
}
