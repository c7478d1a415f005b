// Stand-in for the app server's seven-day sign-in, captcha and phone checks and Alipay binding.
package com.garrilix.server;

import java.time.LocalDate;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The stand-in server's new-user seven-day sign-in. Each day has its money; the first withdraw
 * step ("1") of a day signs it and the second ("2") pays it out of the sign-in balance. Paying
 * needs Alipay bound, the phone verified and, except for day one's money, a passed captcha. A
 * video watched after signing unlocks a little more money once a day. Once seven days are signed
 * the rest of the balance can be withdrawn. Also here: binding Alipay with an auth code, the
 * withdraw rules page and the RTA target user's one-time withdraw.
 */
public class SignInRoutes {
    static final String CAPTCHA_ID = "signin-captcha";
    static final int[] DAY_CENTS = {1, 50, 50, 80, 80, 100, 150};
    static final int VIDEO_CENTS = 30;
    static final int TARGET_CENTS = 30;
    static final int BALANCE_ID = 100;
    static final int CAPTCHA_TRIES = 3;
    private static final Map<StubServer, SignInRoutes> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    private final StubServer server;
    public int balanceCents = 1000;
    public int signedDays;
    public LocalDate lastSigned;
    public boolean captchaPassed;
    /** Cents paid out to the user. */
    public int paidCents;
    private int paidDay;
    private int videoDay;
    private int videoPaidDay;
    private Integer applied;
    private int captchaErrors;
    private final Set<String> usedValidates = new HashSet<>();

    private SignInRoutes(StubServer server) {
        this.server = server;
    }

    public static SignInRoutes of(StubServer server) {
        return ALL.get(server);
    }

    static void register(StubServer s) {
        SignInRoutes r = new SignInRoutes(s);
        ALL.put(s, r);
        s.route("/signin/info", p -> r.info());
        s.route("/signin/withdraw", r::withdraw);
        s.route("/signin/video", r::video);
        s.route("/signin/captcha", r::captcha);
        s.route("/signin/captcha_error", p -> r.captchaError());
        s.route("/signin/phone", r::phone);
        s.route("/alipay/bind", r::bindAlipay);
        s.route("/rta/withdraw", p -> r.targetWithdraw());
        s.page("/signin/rules", "提现规则", "每天签到可提现当天的签到金额；连续签到七天后，签到余额可全部提现到支付宝。");
    }

    private boolean signedToday() {
        return LocalDate.now().equals(lastSigned);
    }

    private int programDay() {
        return signedToday() ? signedDays : signedDays + 1;
    }

    private Object info() {
        int day = programDay();
        boolean finished = signedDays >= DAY_CENTS.length;
        Object[] days = new Object[DAY_CENTS.length];
        for (int d = 1; d <= days.length; d++) {
            days[d - 1] = map("day", d, "money", yuan(DAY_CENTS[d - 1]), "is_today", d == day,
                    "is_signed", d <= signedDays ? 1 : 0, "jlsp_num", d == 1 ? 0 : 1, "today", day);
        }
        Map<String, Object> offer = finished
                ? offer(BALANCE_ID, balanceCents, balanceCents, 1, 0)
                : offer(day, DAY_CENTS[day - 1], balanceCents - DAY_CENTS[day - 1], day == 1 ? 0 : 1, VIDEO_CENTS);
        return map("daily_gold", days, "tx_daata", offer, "signed_finish", finished,
                "bind_ali", server.state.alipayBound, "txgz_url", server.url() + "/signin/rules",
                "yue_text", "签到余额可分次提现到支付宝");
    }

    private Map<String, Object> offer(int id, int cents, int leftCents, int jlsp, int videoCents) {
        return map("withdraw_id", id, "money", yuan(cents), "type", "2", "shengyu_money", yuan(leftCents),
                "jlsp_num", jlsp, "jrqdsy_money", yuan(videoCents), "captcha_id", CAPTCHA_ID,
                "verify_mode", "MODE_CAPTCHA", "is_verify_phone", !server.state.phoneBound,
                "is_verify_captcha", !captchaPassed);
    }

    /** The cents the offer [id] pays now, or -1 when it is not on offer. */
    private int offerCents(int id) {
        int day = programDay();
        if (id >= 1 && id <= DAY_CENTS.length) {
            return id == day && paidDay < id ? DAY_CENTS[id - 1] : -1;
        }
        if (id == 10 + day) {
            return videoDay == day && videoPaidDay < day ? Math.min(VIDEO_CENTS, balanceCents) : -1;
        }
        return id == BALANCE_ID && signedDays >= DAY_CENTS.length && balanceCents > 0 ? balanceCents : -1;
    }

    private Object withdraw(Map<String, String> p) throws StubServer.ApiError {
        int id = number(p.get("withdraw_id"));
        int cents = offerCents(id);
        if (cents < 0) {
            throw new StubServer.ApiError(1003, "该提现已失效");
        }
        if (!server.state.alipayBound) {
            throw new StubServer.ApiError(1001, "请先绑定支付宝");
        }
        if (!server.state.phoneBound) {
            throw new StubServer.ApiError(1002, "请先完成手机号验证");
        }
        if (cents > balanceCents) {
            throw new StubServer.ApiError(1004, "签到余额不足");
        }
        if ("1".equals(p.get("btn_type"))) {
            if (id == programDay() && !signedToday()) {
                signedDays++;
                lastSigned = LocalDate.now();
            }
            applied = id;
            return map("money", yuan(cents));
        }
        if (applied == null || applied != id) {
            throw new StubServer.ApiError(1005, "请先申请提现");
        }
        if (!captchaPassed && id != 1) {
            throw new StubServer.ApiError(1006, "请先完成安全验证");
        }
        applied = null;
        balanceCents -= cents;
        paidCents += cents;
        if (id <= DAY_CENTS.length) {
            paidDay = id;
        } else if (id < BALANCE_ID) {
            videoPaidDay = id - 10;
        }
        return map("money", yuan(cents));
    }

    private Object video(Map<String, String> p) throws StubServer.ApiError {
        int day = number(p.get("day"));
        if (day != programDay() || !signedToday()) {
            throw new StubServer.ApiError(1007, "请先完成今日签到");
        }
        if (videoDay == day || balanceCents <= 0) {
            throw new StubServer.ApiError(1008, "今日奖励已领完，明天再来");
        }
        videoDay = day;
        int cents = Math.min(VIDEO_CENTS, balanceCents);
        return map("tx_daata", offer(10 + day, cents, balanceCents - cents, 1, 0));
    }

    private Object captcha(Map<String, String> p) {
        String validate = p.get("validate");
        boolean ok = captchaErrors < CAPTCHA_TRIES && CAPTCHA_ID.equals(p.get("captcha_id")) && validate != null
                && validate.startsWith(CAPTCHA_ID + ":") && usedValidates.add(validate);
        if (ok) {
            captchaPassed = true;
        } else {
            captchaErrors++;
        }
        return map("result", ok);
    }

    private Object captchaError() {
        captchaErrors++;
        boolean out = captchaErrors >= CAPTCHA_TRIES;
        return map("captcha_verify_out", out, "captcha_verify_out_text", out ? "验证失败次数过多，请明天再试" : "");
    }

    private Object phone(Map<String, String> p) {
        return WithdrawRoutes.verifyPhone(server.state, p.getOrDefault("token", ""), p.getOrDefault("access_token", ""));
    }

    private Object bindAlipay(Map<String, String> p) throws StubServer.ApiError {
        String code = p.get("auth_code");
        if (code == null || !code.startsWith("ALI")) {
            throw new StubServer.ApiError(1009, "支付宝授权失败");
        }
        server.state.alipayBound = true;
        return true;
    }

    private Object targetWithdraw() throws StubServer.ApiError {
        if (!server.state.rtaTarget) {
            throw new StubServer.ApiError(1011, "不符合专属提现条件");
        }
        server.state.rtaTarget = false;
        paidCents += TARGET_CENTS;
        return map("money", yuan(TARGET_CENTS));
    }

    private static int number(String s) throws StubServer.ApiError {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new StubServer.ApiError(400, "参数错误");
        }
    }

    private static String yuan(int cents) {
        cents = Math.max(0, cents);
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
