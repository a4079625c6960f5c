// Stand-in for the AMap location SDK (the device's location). The device's position is the setting
// amap.location ("latitude,longitude", a system property); without it there is no fix (error 12).
// startLocation reports at once, then every interval on the main thread until stopped.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private final Runnable report = this::report;

    /**
     * The context is ignored here; AMap's client needs it to reach location services.
     */
    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) this.listener = null;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report() {
        String setting = System.getProperty("amap.location", "");
        String[] parts = setting.split(",");
        AMapLocation location = parts.length == 2
                ? new AMapLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()), 0, "success")
                : new AMapLocation(0, 0, 12, "no location permission or no position");
        if (listener != null) listener.onLocationChanged(location);
        if (!option.onceLocation) handler.postDelayed(report, option.interval);
    }
}
