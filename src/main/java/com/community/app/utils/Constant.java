/*
 * Holds mutable static values shared across the app: the current province map, the located city
 * code and the current village id, which starts at -1. It also holds three fixed string keys used
 * with recorded video.
 */
package com.community.app.utils;

import java.util.HashMap;
import java.util.Map;

public class Constant {
    // 当前城市
    public static Map<String, Object> CUR_PROVINCE_INFO = new HashMap<String, Object>();
    public static String location_city_code; // 定位信息：城市编码
    // 当前/默认小区的id
    public static int cur_village_id = -1;
    // 录像Key
    public static final String RECORD_VIDEO_KEY = "key";
    public static final String RECORD_VIDEO_PATH = "path";
    public static final String RECORD_VIDEO_CAPTURE = "capture";
}
