// Stand-in for the Ali RTC SDK's internal logger (b: error, c: info), writing to android.util.Log.
package com.alivc.rtc.f;

import android.util.Log;

public class a {
    public static void b(String tag, String msg) { Log.e(tag, msg); }
    public static void c(String tag, String msg) { Log.i(tag, msg); }
}
