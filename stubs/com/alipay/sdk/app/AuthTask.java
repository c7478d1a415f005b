// Stand-in for the Alipay SDK's AuthTask (com.alipay.sdk.app): authV2 runs Alipay's account
// authorisation and answers like the real SDK, resultStatus "9000" with an auth_code in result.
// Like the real one it blocks, so it is called off the main thread.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AuthTask {
    /** Whether the user confirms on Alipay's authorisation page. */
    public static boolean userConfirms = true;

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> result = new HashMap<>();
        if (userConfirms) {
            result.put("resultStatus", "9000");
            result.put("result", "success=true&result_code=200&auth_code=ALI" + UUID.randomUUID().toString().replace("-", ""));
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户取消");
        }
        return result;
    }
}
