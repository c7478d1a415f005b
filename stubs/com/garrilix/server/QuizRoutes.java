// Stand-in for the app server's quiz (caige) and SMS phone-binding endpoints.
package com.garrilix.server;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class QuizRoutes {
    /** The phones' SMS inboxes: the last code sent to each number. */
    public static final Map<String, String> SMS_INBOX = new ConcurrentHashMap<>();

    private final Random random = new Random();
    private final Map<String, String> openReds = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private int fbNum = 6;
    private int redSeq;

    static void register(StubServer s) {
        QuizRoutes q = new QuizRoutes();
        StubState state = s.state;
        s.route("/caige/home", p -> Map.of("cg_fb_num", q.fbNum, "skip_doublereward_num", 3, "fb_jl_time", 15));
        s.route("/caige/dati", p -> {
            if (p.getOrDefault("gj_id", "").isEmpty()) {
                throw new StubServer.ApiError(400, "题目不存在");
            }
            int gold = "1".equals(p.get("flag")) ? 10 : 0;
            state.gold += gold;
            return Map.of("gj_id", p.get("gj_id"), "gold", gold);
        });
        s.route("/caige/small_red", p -> {
            state.gold += 20;
            return Map.of("gold", 20);
        });
        s.route("/caige/red_info", p -> {
            if (q.fbNum <= 0) {
                throw new StubServer.ApiError(1002, "今日福包已领完");
            }
            String id = "r" + ++q.redSeq;
            q.openReds.put(id, p.get("fc"));
            return Map.of("red_id", id);
        });
        s.route("/caige/red_reward", p -> {
            String id = p.get("red_id");
            if (!q.openReds.containsKey(id) || !q.openReds.remove(id).equals(p.get("fc")) || q.fbNum <= 0) {
                throw new StubServer.ApiError(1003, "福包不存在或已领取");
            }
            q.fbNum--;
            int gold = "2".equals(p.get("type")) ? 100 : 50;
            state.gold += gold;
            return Map.of("red_id", id, "gold", gold);
        });
        s.route("/sms/send_code", p -> {
            String phone = p.getOrDefault("phone", "");
            if (!phone.matches("1\\d{10}")) {
                throw new StubServer.ApiError(1004, "手机号格式不正确");
            }
            String code = String.format("%06d", q.random.nextInt(1_000_000));
            q.codes.put(phone, code);
            SMS_INBOX.put(phone, code);
            return null;
        });
        s.route("/sms/bind_phone", p -> {
            String code = q.codes.get(p.get("phone"));
            if (code == null || !code.equals(p.get("code"))) {
                throw new StubServer.ApiError(1005, "验证码错误");
            }
            q.codes.remove(p.get("phone"));
            state.phoneBound = true;
            return null;
        });
    }
}
