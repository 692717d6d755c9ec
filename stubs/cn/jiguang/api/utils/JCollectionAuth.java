// Stand-in for JPush's JCollectionAuth (the JPush SDK is not served here): the user's consent to push data
// collection, kept on the device; JPushInterface.init registers only after consent.
package cn.jiguang.api.utils;

import android.content.Context;

public final class JCollectionAuth {
    private JCollectionAuth() {
    }

    public static void setAuth(Context context, boolean auth) {
        context.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).edit().putBoolean("auth", auth).apply();
    }
}
