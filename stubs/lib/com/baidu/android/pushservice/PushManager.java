// Stand-in for Baidu push's PushManager (the Baidu push SDK is not served): the member the app
// calls. No Baidu push service runs here, so there is no work to stop.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
    public static void stopWork(Context context) {
    }
}
