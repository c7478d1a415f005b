// Stand-in for the app server's config (store or feed mode, switches) and RTA endpoints.
package com.garrilix.server;

import java.util.HashMap;
import java.util.Map;

/**
 * The server stand-in's app config and RTA check. The config puts the app in store mode (the H5
 * tool page) while state.storeMode is set, takes its switches, customer-service address and the
 * new user's drama from the state, and is refused while state.configRefusal is set; a user who
 * has earned nothing yet is new. The config and /rta both take the RTA verdict from state.rtaTarget.
 */
class ConfigRoutes {

    static void register(StubServer s) {
        s.route("/config", p -> config(s.state));
        s.route("/rta", p -> Map.of("is_rta_target", s.state.rtaTarget));
    }

    private static Map<String, Object> config(StubState state) throws StubServer.ApiError {
        if (state.configRefusal != null) {
            throw new StubServer.ApiError(403, state.configRefusal);
        }
        Map<String, Object> c = new HashMap<>();
        c.put("to_main_activity", state.storeMode ? 1 : 0);
        c.put("store_kp_switch", state.storeKpSwitch);
        c.put("xxl_kp_switch", state.xxlKpSwitch);
        c.put("liuliang_group_key", "user_group");
        c.put("liuliang_group_value", isNew(state) ? "new" : "old");
        c.put("zfb_rta_switch", true);
        c.put("rta_is_tx", false);
        c.put("is_rta_target", state.rtaTarget);
        c.put("ssp_cp_switch", true);
        c.put("ssp_cp_rate", 3);
        c.put("is_show_zfb_sign_in", true);
        c.put("is_show_wechat_sign_in", true);
        c.put("login_page_switch", state.loginPageSwitch);
        c.put("is_blocked", state.blocked);
        c.put("kf_url", state.kfUrl);
        c.put("dialog_bottom_ad_switch", true);
        c.put("ad_switch", state.adSwitches);
        c.put("hide_red_qun_input", false);
        c.put("userData", Map.of("isNew", isNew(state) ? 1 : 0, "new_money_text", "新人红包 0.3 元", "juji_id", state.jujiId));
        return c;
    }

    static boolean isNew(StubState state) {
        return state.gold == 0 && state.yb == 0;
    }
}
