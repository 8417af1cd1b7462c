// Stand-in for the media picker library's MediaItem: a picked file and, when cropping was asked
// for, the cropped copy.
package vn.tungdx.mediapicker;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.Serializable;

public class MediaItem implements Serializable {
    private final String pathOrigin;
    private final String pathCropped;

    public MediaItem(String pathOrigin, String pathCropped) {
        this.pathOrigin = pathOrigin;
        this.pathCropped = pathCropped;
    }

    /**
     * The context is unused here; the library's MediaItem keeps URIs and uses the context to look
     * up the path.
     */
    public String getPathOrigin(Context context) {
        return pathOrigin;
    }

    public String getPathCropped(Context context) {
        return pathCropped;
    }

    public Uri getUriCropped() {
        return Uri.fromFile(new File(pathCropped));
    }
}
