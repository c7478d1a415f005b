/*
 * Shows short toasts: plain text on the application context, skipped for null or empty text, or a
 * caller-built view on the context passed in.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.garrilix.common.app.App;

public class ToastUtil {

    public static void show(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(App.INSTANCE, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showCustomView(Context context, View view) {
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
