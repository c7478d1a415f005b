// Stand-in for NetEase Yidun's carrier one-click login SDK (com.netease.nis.quicklogin): the
// carrier reads the SIM's number and hands back a one-time token and an access code, which the
// app's server exchanges for the number (here the access code carries the number, Base64).
package com.netease.nis.quicklogin;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.util.UUID;

public class QuickLogin {
    /** The SIM's number; null when the phone has no SIM. */
    public static String simNumber = "13800138000";

    private static final QuickLogin INSTANCE = new QuickLogin();
    private final Handler main = new Handler(Looper.getMainLooper());

    public interface PreMobileListener {
        void onGetMobileNumberSuccess(String token, String mobileNumber);

        void onGetMobileNumberError(String token, String msg);
    }

    public interface TokenListener {
        void onGetTokenSuccess(String token, String accessCode);

        void onGetTokenError(String token, String msg);
    }

    public static QuickLogin getInstance() {
        return INSTANCE;
    }

    public void prefetchMobileNumber(PreMobileListener listener) {
        // Unlike the SDK, which asks the carrier over the mobile network, this reads simNumber
        // once here, so a later change to it misses an answer already posted.
        String number = simNumber;
        String token = "YD" + UUID.randomUUID();
        main.post(() -> {
            if (number == null) {
                listener.onGetMobileNumberError(token, "no sim card");
            } else {
                listener.onGetMobileNumberSuccess(token, number.substring(0, 3) + "****" + number.substring(7));
            }
        });
    }

    public void onePass(TokenListener listener) {
        String number = simNumber;
        String token = "YD" + UUID.randomUUID();
        main.post(() -> {
            if (number == null) {
                listener.onGetTokenError(token, "no sim card");
            } else {
                listener.onGetTokenSuccess(token, Base64.encodeToString(number.getBytes(), Base64.NO_WRAP));
            }
        });
    }
}
