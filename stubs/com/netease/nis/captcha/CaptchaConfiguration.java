// Stand-in for NetEase Yidun's captcha configuration (io.github.yidun:captcha) and its builder.
package com.netease.nis.captcha;

import android.content.Context;

public class CaptchaConfiguration {
    public enum ModeType { MODE_CAPTCHA, MODE_INTELLIGENT_NO_SENSE }

    final Context context;
    final String captchaId;
    final ModeType mode;
    final CaptchaListener listener;
    final long timeout;

    private CaptchaConfiguration(Builder b, Context context) {
        this.context = context;
        captchaId = b.captchaId;
        mode = b.mode;
        listener = b.listener;
        timeout = b.timeout;
    }

    public static class Builder {
        private String captchaId;
        private ModeType mode = ModeType.MODE_CAPTCHA;
        private CaptchaListener listener;
        private long timeout = 10000;

        public Builder captchaId(String captchaId) {
            this.captchaId = captchaId;
            return this;
        }

        public Builder mode(ModeType mode) {
            this.mode = mode;
            return this;
        }

        public Builder listener(CaptchaListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder timeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * The argument is dropped here, while the library's builder uses it to turn on the SDK's
         * debug output.
         */
        public Builder debug(boolean debug) {
            return this;
        }

        public Builder size(String size) {
            return this;
        }

        public CaptchaConfiguration build(Context context) {
            return new CaptchaConfiguration(this, context);
        }
    }
}
