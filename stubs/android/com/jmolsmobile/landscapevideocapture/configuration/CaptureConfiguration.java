// Stand-in for the landscape video capture library's CaptureConfiguration: how VideoCaptureActivity
// records.
package com.jmolsmobile.landscapevideocapture.configuration;

import java.io.Serializable;

public class CaptureConfiguration implements Serializable {
    public final int width;
    public final int height;
    public final int bitRate;
    public final int maxDurationSecs;
    public final int maxFilesizeMb;
    public final boolean showTimer;

    public CaptureConfiguration(PredefinedCaptureConfigurations.CaptureResolution resolution,
                                PredefinedCaptureConfigurations.CaptureQuality quality,
                                int maxDurationSecs, int maxFilesizeMb, boolean showTimer) {
        this.width = resolution.width;
        this.height = resolution.height;
        this.bitRate = quality.bitRate;
        this.maxDurationSecs = maxDurationSecs;
        this.maxFilesizeMb = maxFilesizeMb;
        this.showTimer = showTimer;
    }
}
