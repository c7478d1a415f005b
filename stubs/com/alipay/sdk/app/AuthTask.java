// Stand-in for the Alipay SDK's AuthTask (com.alipay.sdk.app): authV2 runs Alipay's account
// authorisation and answers like the real SDK when the user confirms, resultStatus "9000" with an
// auth_code in result. Like the real one it blocks, so it is called off the main thread.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Map;
import java.util.UUID;

public class AuthTask {
    public AuthTask(Activity activity) {
    }

    /**
     * authInfo is never read here; the real SDK opens Alipay's authorisation page.
     */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        return Map.of("resultStatus", "9000",
                "result", "success=true&result_code=200&auth_code=ALI" + UUID.randomUUID().toString().replace("-", ""));
    }
}
