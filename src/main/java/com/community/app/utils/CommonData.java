/*
 * Keeps a single process-wide static list of the user's villages, null until assigned.
 */
package com.community.app.utils;

import com.community.app.bean.VillageBean;

import java.util.List;

public class CommonData {

    public static List<VillageBean> userVillageBeans; // 用户已有小区
}
