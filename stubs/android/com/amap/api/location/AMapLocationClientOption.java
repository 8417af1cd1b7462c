// Stand-in for the AMap location SDK's AMapLocationClientOption: the stand-in client gives one fix
// from a setting, so these options have nothing to tune.
package com.amap.api.location;

public class AMapLocationClientOption {
    /**
     * Only Battery_Saving exists here; the AMap SDK's enum also has high-accuracy and
     * device-sensors modes.
     */
    public enum AMapLocationMode {Battery_Saving}

    public enum AMapLocationProtocol {HTTP}

    public static void setLocationProtocol(AMapLocationProtocol protocol) {
    }

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setGpsFirst(boolean gpsFirst) {
    }

    public void setHttpTimeOut(long timeout) {
    }

    public void setInterval(long interval) {
    }

    public void setNeedAddress(boolean needAddress) {
    }

    public void setOnceLocation(boolean once) {
    }

    public void setOnceLocationLatest(boolean latest) {
    }

    public void setSensorEnable(boolean enable) {
    }
}
