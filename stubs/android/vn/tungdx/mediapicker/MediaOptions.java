// Stand-in for the media picker library's MediaOptions: what the picker lists and returns.
package vn.tungdx.mediapicker;

import java.io.File;
import java.io.Serializable;

public class MediaOptions implements Serializable {
    public boolean canSelectMultiPhoto;
    public int maxPhotoSelectNum = 1;
    public boolean isCropped;
    public boolean fixAspectRatio;
    public File croppedFile;
    public boolean video;
    public int maxVideoDuration;

    public static class Builder {
        private final MediaOptions options = new MediaOptions();

        public Builder canSelectMultiPhoto(boolean multi) {
            options.canSelectMultiPhoto = multi;
            return this;
        }

        public Builder setMaxPhotoSelectNum(int max) {
            options.maxPhotoSelectNum = max;
            return this;
        }

        public Builder setIsCropped(boolean cropped) {
            options.isCropped = cropped;
            return this;
        }

        /** With true the crop is a centre square, otherwise the whole image. */
        public Builder setFixAspectRatio(boolean fix) {
            options.fixAspectRatio = fix;
            return this;
        }

        public Builder setCroppedFile(File file) {
            options.croppedFile = file;
            return this;
        }

        public Builder selectVideo() {
            options.video = true;
            return this;
        }

        /** In milliseconds; longer videos are not listed. */
        public Builder setMaxVideoDuration(int millis) {
            options.maxVideoDuration = millis;
            return this;
        }

        public MediaOptions build() {
            return options;
        }
    }
}
