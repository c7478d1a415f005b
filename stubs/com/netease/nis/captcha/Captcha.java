// Stand-in for NetEase Yidun's captcha SDK (io.github.yidun:captcha): in MODE_CAPTCHA a dialog
// asks the user to pass the check (button1) or close it (button2); the no-sense mode passes at
// once. A pass hands back a validate token "<captchaId>:<nonce>" that the app's server checks.
// An unanswered dialog closes itself after the configured timeout.
package com.netease.nis.captcha;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.UUID;

public class Captcha {
    public enum CloseType { USER_CLOSE, VERIFY_SUCCESS_CLOSE, TIP_CLOSE }

    private static final Captcha INSTANCE = new Captcha();
    private final Handler main = new Handler(Looper.getMainLooper());
    private CaptchaConfiguration config;
    private Dialog dialog;

    public static Captcha getInstance() {
        return INSTANCE;
    }

    public Captcha init(CaptchaConfiguration config) {
        this.config = config;
        return this;
    }

    public void validate() {
        CaptchaConfiguration c = config;
        if (c == null || c.listener == null) {
            return;
        }
        if (TextUtils.isEmpty(c.captchaId)) {
            c.listener.onError(-1, "captchaId is empty");
            return;
        }
        // No-sense mode always passes at once in this stub, while the real SDK can still raise a
        // visible challenge when it judges the user risky.
        if (c.mode == CaptchaConfiguration.ModeType.MODE_INTELLIGENT_NO_SENSE) {
            c.listener.onReady();
            pass(c);
            return;
        }
        LinearLayout box = new LinearLayout(c.context);
        box.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(c.context);
        title.setText("请完成安全验证");
        box.addView(title);
        box.addView(button(c, android.R.id.button1, "向右拖动滑块完成验证", () -> pass(c)));
        box.addView(button(c, android.R.id.button2, "关闭", () -> close(c, CloseType.USER_CLOSE)));
        destroy();
        dialog = new Dialog(c.context);
        dialog.setContentView(box);
        dialog.setCancelable(false);
        dialog.show();
        Dialog shown = dialog;
        main.postDelayed(() -> {
            if (dialog == shown && shown.isShowing()) {
                c.listener.onError(-2, "timeout");
                close(c, CloseType.TIP_CLOSE);
            }
        }, c.timeout);
        c.listener.onReady();
    }

    public void destroy() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private Button button(CaptchaConfiguration c, int id, String text, Runnable action) {
        Button button = new Button(c.context);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        return button;
    }

    private void pass(CaptchaConfiguration c) {
        c.listener.onValidate("true", c.captchaId + ":" + UUID.randomUUID(), "");
        close(c, CloseType.VERIFY_SUCCESS_CLOSE);
    }

    private void close(CaptchaConfiguration c, CloseType type) {
        destroy();
        c.listener.onClose(type);
    }
}
