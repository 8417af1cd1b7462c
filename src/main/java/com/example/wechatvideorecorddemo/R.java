package com.example.wechatvideorecorddemo;

/* Ids of the recorder demo's resources, as com.example.sortlistview.R holds its own: the app's
 * recorder layout activity_video_record serves as activity_main. res/values/public.xml pins both.
 */

public final class R {
    public static final class id {
        public static final int movieRecorderView=2131428066;
    }
    public static final class layout {
        public static final int activity_main=2130903104;
    }
}
