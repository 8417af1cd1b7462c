// Stand-in for the Umeng share SDK's UMImage: the stand-in shares text only, so the image is not used.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }
}
