// Stand-in for the AMap location SDK's AMapLocationClient: a plain location device, since the AMap
// service can't be reached here. The place comes from the system properties
// community.location.city and community.location.adcode; with no area code set the fix is null.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            String adCode = System.getProperty("community.location.adcode");
            if (listener != null) {
                listener.onLocationChanged(adCode == null ? null
                        : new AMapLocation(System.getProperty("community.location.city"), adCode));
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    /**
     * The option is ignored, so every startLocation gives exactly one fix, whereas the AMap client
     * follows the option's one-shot or interval mode.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.post(deliver);
    }

    public void stopLocation() {
        handler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
