// Stand-in for the Ali RTC SDK's screen-capture helper activity, the target of the screen-share
// notification: opening it just returns to the app.
package com.alivc.rtc.share;

import android.app.Activity;
import android.os.Bundle;

public class ScreenCaptureAssistantActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
