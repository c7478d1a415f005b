/*
 * Two flags in SpUtil: login defaults to true when never stored, and the phone flag defaults to
 * false. setPhoneBound only ever sets true, so nothing here unbinds.
 */
package unnamed;

/**
 * The user's account state. A fresh install runs on its device account, which counts as logged
 * in; the phone is bound once the server confirms it.
 */
public class LoginUtil {

    public static final String KEY_IS_LOGIN = "KEY_IS_LOGIN";
    public static final String KEY_PHONE_BOUND = "KEY_PHONE_BOUND";

    public static boolean isLogin() {
        return SpUtil.getBoolean(KEY_IS_LOGIN, true);
    }

    public static boolean isPhoneBound() {
        return SpUtil.getBoolean(KEY_PHONE_BOUND, false);
    }

    public static void setPhoneBound() {
        SpUtil.putBoolean(KEY_PHONE_BOUND, true);
    }
}
