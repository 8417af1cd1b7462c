// Stand-in for the landscape video capture library's PredefinedCaptureConfigurations: the frame
// size and video bit rate of a recording.
package com.jmolsmobile.landscapevideocapture.configuration;

public class PredefinedCaptureConfigurations {
    /**
     * Only one resolution and one quality are defined here; the library offers several of each.
     */
    public enum CaptureResolution {
        RES_480P(640, 480);

        final int width;
        final int height;

        CaptureResolution(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public enum CaptureQuality {
        MEDIUM(1000000);

        final int bitRate;

        CaptureQuality(int bitRate) {
            this.bitRate = bitRate;
        }
    }
}
