// Replacement of the zline library's LaneCtxFun, written from the app's callers.
package zline.lane;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class LaneCtxFun {
    private final Context ctx;

    private LaneCtxFun(Context ctx) {
        this.ctx = ctx;
    }

    public static LaneCtxFun instance(Context ctx) {
        return new LaneCtxFun(ctx);
    }

    /** Opens the dialer with the number found in tel (keeps digits, '+', '-', '#'). */
    public void sendTel(String tel) {
        String number = tel == null ? "" : tel.replaceAll("[^0-9+#-]", "");
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number)));
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }
}
