// Stand-in for the app server's withdraw endpoints: tiers and balances, captcha and one-click phone
// checks, WeChat binding, and the withdrawal itself, which checks and lowers the balance.
package com.garrilix.server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class WithdrawRoutes {
    static final long GOLD_PER_YUAN = 10000;
    static final long YB_PER_YUAN = 1000;
    static final int DAILY_PAYS = 3;
    static final String CAPTCHA_ID = "withdraw-captcha";

    record Tier(String id, double money, boolean phone, boolean big, int needVideo) {
    }

    static final List<Tier> GOLD_TIERS = List.of(new Tier("g30", 0.3, false, false, 0),
            new Tier("g50", 0.5, false, false, 3), new Tier("g500", 5, true, true, 0), new Tier("g10", 0.1, false, false, 0));
    static final List<Tier> YB_TIERS = List.of(new Tier("1", 0.3, false, false, 0),
            new Tier("2", 2, true, true, 0), new Tier("3", 0.2, false, false, 0));

    private static final Map<StubServer, WithdrawRoutes> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    private final StubState state;
    public boolean captchaVerified;
    public boolean wechatBound;
    public int pays;
    public int dayVideo;
    private int captchaFails;
    private final Set<String> usedValidates = new HashSet<>();

    private WithdrawRoutes(StubState state) {
        this.state = state;
    }

    public static WithdrawRoutes of(StubServer server) {
        return ALL.get(server);
    }

    static void register(StubServer s) {
        WithdrawRoutes r = new WithdrawRoutes(s.state);
        ALL.put(s, r);
        s.route("/withdraw/info", p -> r.info());
        s.route("/withdraw/check", p -> s.state.alipayBound);
        s.route("/withdraw/video", p -> ++r.dayVideo);
        s.route("/withdraw", r::withdraw);
        s.route("/wechat/bind", p -> {
            if (!p.getOrDefault("code", "").startsWith("wx")) throw new StubServer.ApiError(400, "微信授权失败");
            r.wechatBound = true;
            return Map.of();
        });
        s.route("/Yidun/verify", p -> {
            String validate = p.getOrDefault("validate", "");
            boolean ok = r.captchaFails < 3 && CAPTCHA_ID.equals(p.get("captcha_id"))
                    && validate.startsWith(CAPTCHA_ID + ":") && r.usedValidates.add(validate);
            r.captchaVerified |= ok;
            return Map.of("result", ok);
        });
        s.route("/Yidun/errRecord", p -> Map.of("captcha_verify_out", ++r.captchaFails >= 3,
                "captcha_verify_out_text", "验证失败次数过多，请明日再试"));
        s.route("/Yidun/oneclick", r::oneClick);
    }

    private Object oneClick(Map<String, String> p) throws StubServer.ApiError {
        if (!verifyPhone(state, p.getOrDefault("token", ""), p.getOrDefault("accessToken", ""))) {
            throw new StubServer.ApiError(400, "手机号验证失败");
        }
        return Map.of();
    }

    /** Checks the carrier's token and its access code, which carries the SIM's number; a pass binds the phone. */
    static boolean verifyPhone(StubState state, String token, String accessCode) {
        String number;
        try {
            number = new String(Base64.getDecoder().decode(accessCode));
        } catch (IllegalArgumentException e) {
            number = "";
        }
        boolean ok = token.startsWith("YD") && number.matches("1\\d{10}");
        state.phoneBound |= ok;
        return ok;
    }

    private Map<String, Object> info() {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("isVerifyCaptcha", !captchaVerified);
        r.put("goldToYuan", yuan(state.gold, GOLD_PER_YUAN));
        r.put("userGoldNum", state.gold);
        r.put("tiXianTaDayNum", 1000 + pays);
        r.put("sjtxSwitch", true);
        r.put("sjtxToday", pays > 0);
        r.put("payNum1", DAILY_PAYS - pays);
        r.put("payNum2", DAILY_PAYS - pays);
        r.put("userYbNum", String.valueOf(state.yb));
        r.put("ybToYuan", yuan(state.yb, YB_PER_YUAN));
        r.put("yzsm", "<b>安全验证</b><br/>为保障资金安全，大额提现需先完成验证");
        List<Map<String, Object>> gold = new ArrayList<>();
        for (Tier t : GOLD_TIERS) {
            Map<String, Object> m = tier(t);
            m.put("withdrawId", t.id);
            m.put("type", "1");
            m.put("showMoney", t.money + "元");
            m.put("dayVideo", dayVideo);
            m.put("needVideo", t.needVideo);
            gold.add(m);
        }
        List<Map<String, Object>> yb = new ArrayList<>();
        for (Tier t : YB_TIERS) {
            Map<String, Object> m = tier(t);
            m.put("id", Integer.parseInt(t.id));
            yb.add(m);
        }
        r.put("lList", Map.of("userGoldList", gold, "userYbList", yb));
        return r;
    }

    private Map<String, Object> tier(Tier t) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("money", t.money);
        m.put("captchaId", CAPTCHA_ID);
        m.put("verifyMode", "MODE_CAPTCHA");
        m.put("isVerifyPhone", t.phone && !state.phoneBound ? 1 : 0);
        m.put("isBig", t.big);
        return m;
    }

    private Object withdraw(Map<String, String> p) throws StubServer.ApiError {
        boolean gold = "1".equals(p.get("type"));
        Tier tier = null;
        for (Tier t : gold ? GOLD_TIERS : YB_TIERS) {
            if (t.id.equals(p.get("withdraw_id"))) tier = t;
        }
        if (tier == null) throw new StubServer.ApiError(400, "提现档位不存在");
        if (pays >= DAILY_PAYS) throw new StubServer.ApiError(400, "今日付款次数超过限制，请明日再来！");
        if (!captchaVerified) throw new StubServer.ApiError(400, "请先完成安全验证");
        if (tier.phone && !state.phoneBound) throw new StubServer.ApiError(400, "请先完成手机号验证");
        if (dayVideo < tier.needVideo) throw new StubServer.ApiError(400, "还需观看" + (tier.needVideo - dayVideo) + "个视频");
        boolean wechat = "1".equals(p.get("pay_type"));
        if (!(wechat ? wechatBound : state.alipayBound)) {
            throw new StubServer.ApiError(400, wechat ? "请先绑定微信" : "请先绑定支付宝");
        }
        long cost = Math.round(tier.money * (gold ? GOLD_PER_YUAN : YB_PER_YUAN));
        if ((gold ? state.gold : state.yb) < cost) throw new StubServer.ApiError(400, "余额不足");
        if (gold) state.gold -= cost;
        else state.yb -= cost;
        pays++;
        return Map.of("money", String.valueOf(tier.money), "orderNo", "TX" + System.currentTimeMillis() % 100000 + pays);
    }

    private static String yuan(long amount, long perYuan) {
        return String.format(java.util.Locale.US, "%.2f", amount / (double) perYuan);
    }
}
