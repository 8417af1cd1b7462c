/*
 * Lazily creates one shared instance holding the user's village list. loadUserVillage replaces
 * that list with the first result from HttpUtils and then notifies an optional callback.
 * setUserVillages and clearUserVillages change the list directly.
 */
package com.community.app.utils;

import com.community.app.bean.VillageBean;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;

import java.util.ArrayList;
import java.util.List;

public class VillageManager {

    private static VillageManager manager;

    private List<VillageBean> villageBeans = new ArrayList<VillageBean>();

    private VillageManager() {}

    public static VillageManager getInstance() {
        if (manager == null) {
            manager = new VillageManager();
        }
        return manager;
    }

    // 加载用户小区
    public void loadUserVillage(int user_id, final LoadCallback callback) {
        HttpUtils.getUserVillageList(user_id, new OnGetDataCallback<List<VillageBean>>() {
            @Override
            public void onSuccess(List<VillageBean>... datas) {
                // Replaces the reference, so lists returned earlier by getVillageList keep their
                // old content.
                villageBeans = datas[0];
                // The callback may be null; the list is still stored.
                if (callback != null) {
                    callback.onLoadSuccessed();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (callback != null) {
                    callback.onLoadFailure();
                }
            }
        });
    }

    public List<VillageBean> getVillageList() {
        return villageBeans;
    }

    public void setUserVillages(List<VillageBean> villages) {
        villageBeans = villages;
    }

    public void clearUserVillages() {
        // Empties the current list object in place, which also changes any list passed to
        // setUserVillages or returned by getVillageList.
        villageBeans.clear();
    }

    public interface LoadCallback {
        void onLoadSuccessed();

        void onLoadFailure();
    }
}
