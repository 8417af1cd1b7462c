/*
 * Lets the user find a residential village by narrowing down province, city and area, then either
 * adds the chosen village to the user's account or hands it back to the caller. On start, the AMap
 * location client takes a fix. Its address code goes to the server, and the reply prefills the
 * province, city and area names and ids. Picking a level in the list picker fills the level below,
 * so the id fields and cached lists are shared state that the chained callbacks overwrite in turn.
 * Villages load in pages: a change to the search text reloads from page zero, and pulling up at
 * the end of the list appends the next page. The integer extra "type" decides what tapping a
 * village's add button does.
 */
package com.community.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.community.app.R;
import com.community.app.adapter.list.VillageListAdapter;
import com.community.app.bean.AreaBean;
import com.community.app.bean.CityBean;
import com.community.app.bean.ProvinceBean;
import com.community.app.bean.UserBean;
import com.community.app.bean.VillageBean;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.SharedPerferenceUtils;
import com.community.app.utils.ToastUtils;
import com.community.app.utils.VillageManager;
import com.handmark.pulltorefresh.library.PtrRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for clicks, search text, pull-to-refresh and the adapter's add and
 * delete buttons, so every interaction lands in a method of this class.
 */
public class AddUserVillageActivity extends AppCompatActivity implements View.OnClickListener, SearchView.OnQueryTextListener, PullToRefreshBase.OnRefreshListener<RecyclerView>, VillageListAdapter.onVillageAddClickListener {
    private TextView mProvince, mCity, mArea;
    private SearchView mSearchView;
    private View mAdd;
    private PtrRecyclerView villageList;
    private VillageListAdapter villageListAdapter;
    /**
     * The last lists fetched for each level feed the picker and are replaced when a request for
     * that level succeeds; the province list is fetched only when first tapped.
     */
    private ArrayList<ProvinceBean> mCurProvinceList;
    private ArrayList<CityBean> mCurCityList;
    private ArrayList<AreaBean> mCurAreaList;
    /**
     * Ids of the current selection, where -1 means nothing is chosen yet; curAreaId is sent as-is
     * in village queries, so a search typed before any area is known sends -1.
     */
    private int curProvicenId = -1, curCityId = -1, curAreaId = -1;
    /**
     * user_id stays 0 when no local user is stored; pagenow is the next page to request and counts
     * non-empty pages received since the last reset.
     */
    private int user_id, pagenow;
    /**
     * Read from the launching intent and defaulting to 0. A value of 1 returns the tapped village
     * to the caller. A value of 0 or 2 adds it on the server, then opens the main screen (0) or
     * reports RESULT_OK (2). Any other value adds it and just closes.
     */
    private int type;

    /**
     * All three picker levels use the same activity, so onActivityResult tells them apart only by
     * these distinct codes 0, 1 and 2.
     */
    private final int REQUEST_CODE_PROVINCE = 0;
    private final int REQUEST_CODE_CITY = REQUEST_CODE_PROVINCE + 1;
    private final int REQUEST_CODE_AREA = REQUEST_CODE_CITY + 1;
    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    /**
     * The client is set to locate repeatedly every 2000 ms, so this listener stops it after the
     * first callback, and normally only that one fix is used.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                ToastUtils.show(getApplicationContext(), "当前城市:" + aMapLocation.getCity());
                // The fix's address code, not its city name, is sent; getCurProvinceInfo then
                // reads province, city and area fields from the reply.
                getCurProvinceInfo(aMapLocation.getAdCode());
            } else {
                ToastUtils.show(getApplicationContext(), "定位失败");
            }
            locationClient.stopLocation();
        }
    };

    private void initLocation() {
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationOption(getDefaultOption());
        //设置定位监听
        locationClient.setLocationListener(locationListener);

        // The option and listener must be set before this call so that the first fix arrives at
        // locationListener with the requested address fields.
        locationClient.startLocation();//启动定位
    }

    //停止定位
    private void stopLocation() {
        locationClient.stopLocation();
    }

    //销毁定位
    private void destroyLocation() {
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.onDestroy();
            // Nulling the field makes a second call do nothing, because of the null check above.
            locationClient = null;
        }
    }

    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);//可选，设置定位模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先
        // 30000 ms is a 30-second timeout for the network request behind each fix.
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间
        mOption.setInterval(2000);//可选，设置定位间隔
        // Address data is needed because the listener reads getCity and getAdCode from the fix.
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
        mOption.setOnceLocation(false);//可选，设置是否单次定位
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新
        // This is a static setter, so it sets the protocol for every option object, not just
        // mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选，设置网络请求的协议
        mOption.setSensorEnable(false);//可选，设置是否使用传感器
        return mOption;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyLocation();
    }

    /**
     * Writes each field present in the reply into the matching id or label; a missing key leaves
     * the earlier value in place. Ids may arrive as decimal text, so they pass through Float
     * first: "12.0" parses to 12.0f and is cast to 12.
     */
    private void getCurProvinceInfo(String city_code) {
        HttpUtils.getProvinceDetailByCityCode(city_code, new OnGetDataCallback<Map<String, Object>>() {

            @Override
            public void onSuccess(Map<String, Object>... datas) {
                Map<String, Object> data = datas[0];
                if (data.get("province_id") != null) {
                    curProvicenId = (int) Float.parseFloat(String.valueOf(data.get("province_id")));
                    // selectFirst is false, so the city list is loaded for the picker without
                    // replacing the located city, and its areas are then loaded without choosing
                    // one or fetching villages.
                    getCityList(curProvicenId, false);
                }
                if (data.get("province_name") != null) {
                    mProvince.setText(String.valueOf(data.get("province_name")));
                }
                if (data.get("city_id") != null) {
                    curCityId = (int) Float.parseFloat(String.valueOf(data.get("city_id")));
                }
                if (data.get("city_name") != null) {
                    mCity.setText(String.valueOf(data.get("city_name")));
                }
                if (data.get("area_id") != null) {
                    curAreaId = (int) Float.parseFloat(String.valueOf(data.get("area_id")));
                }
                if (data.get("area_name") != null) {
                    mArea.setText(String.valueOf(data.get("area_name")));
                }
            }

            // On failure, the labels keep their layout text and the ids stay at -1.
            @Override
            public void onFailure(Throwable e) {

            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_village);
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        UserBean bean = SharedPerferenceUtils.getLocalUser(getApplicationContext());
        if (bean != null) {
            user_id = bean.getUser_id();
        }
        type = getIntent().getIntExtra("type", 0);
        initView();
        // Location starts after initView because its callback writes into the province, city and
        // area labels.
        initLocation();
    }

    private void initView() {
        mProvince = (TextView) findViewById(R.id.add_user_village_province);
        mProvince.setOnClickListener(this);
        mCity = (TextView) findViewById(R.id.add_user_village_city);
        mCity.setOnClickListener(this);
        mArea = (TextView) findViewById(R.id.add_user_village_area);
        mArea.setOnClickListener(this);
        mAdd = findViewById(R.id.add_user_village_add);
        mAdd.setOnClickListener(this);
        mSearchView = (SearchView) findViewById(R.id.add_user_village_search);
        mSearchView.setOnQueryTextListener(this);
        villageList = (PtrRecyclerView) findViewById(R.id.add_user_village_list);
        villageList.setLayoutManager(new LinearLayoutManager(this));
        villageListAdapter = new VillageListAdapter(this);
        villageListAdapter.setAddClickListener(this);
        villageList.setAdapter(villageListAdapter);
        // Only pulling up at the end of the list triggers onRefresh, which appends the next page
        // instead of reloading.
        villageList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        villageList.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        // Built before the switch but used only by the three picker cases; the add case opens the
        // apply form instead.
        Intent intent = new Intent(this, ObjSortListActivity.class);
        switch (v.getId()) {
            case R.id.add_user_village_province:
                // Until a non-empty list has arrived, a tap fetches the province list with
                // openList true, so the picker opens once it arrives; an empty reply opens
                // nothing, and the next tap fetches again.
                if (mCurProvinceList == null || mCurProvinceList.isEmpty()) {
                    getProvinceList(true);
                } else {
                    intent.putExtra("data", mCurProvinceList);
                    startActivityForResult(intent, REQUEST_CODE_PROVINCE);
                }
                break;
            case R.id.add_user_village_city:
                // mCurCityList stays null until a city list has arrived; the picker then opens empty.
                intent.putExtra("data", mCurCityList);
                startActivityForResult(intent, REQUEST_CODE_CITY);
                break;
            case R.id.add_user_village_area:
                intent.putExtra("data", mCurAreaList);
                startActivityForResult(intent, REQUEST_CODE_AREA);
                break;
            case R.id.add_user_village_add:
                // Opens the form for proposing a village that is not in the list; no result is
                // expected back.
                startActivity(new Intent(this, AddVillageApplyActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker changes nothing. Each choice reloads the level below with selectFirst
        // true, so the chain fills down to villages.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PROVINCE:
                    ProvinceBean province = (ProvinceBean) data.getSerializableExtra("data");
                    mProvince.setText(province.getProvince_name());
                    curProvicenId = province.getProvince_id();
                    // Trace: picking a province calls getCityList(id, true). Its callback selects
                    // the first city and calls getAreaList(cityId, true), whose callback selects
                    // the first area and loads page 0 of its villages.
                    getCityList(curProvicenId, true);
                    break;
                case REQUEST_CODE_CITY:
                    CityBean city = (CityBean) data.getSerializableExtra("data");
                    mCity.setText(city.getCity_name());
                    curCityId = city.getCity_id();
                    getAreaList(curCityId, true);
                    break;
                case REQUEST_CODE_AREA:
                    AreaBean area = (AreaBean) data.getSerializableExtra("data");
                    mArea.setText(area.getArea_name());
                    curAreaId = area.getArea_id();
                    pagenow = 0;
                    // Whatever text is currently in the search box is used as the keyword filter.
                    getVillageList(curAreaId, mSearchView.getQuery().toString(), true);
                    break;
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Each keystroke reloads from page 0 for the current area, which is still -1 if no area is
        // known.
        getVillageList(curAreaId, s, true);
        return false;
    }

    private void getProvinceList(final boolean openList) {
        HttpUtils.getProvinceList(new OnGetDataCallback<List<ProvinceBean>>() {
            @Override
            public void onSuccess(List<ProvinceBean>... datas) {
                // The cast expects an ArrayList, which is the Serializable list type passed to the
                // picker as its "data" extra.
                mCurProvinceList = (ArrayList<ProvinceBean>) datas[0];
                if (!mCurProvinceList.isEmpty() && openList) {
                    Intent intent = new Intent(AddUserVillageActivity.this, ObjSortListActivity.class);
                    intent.putExtra("data", mCurProvinceList);
                    startActivityForResult(intent, REQUEST_CODE_PROVINCE);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                ToastUtils.show(getApplicationContext(), e.getMessage());
            }
        });
    }

    /**
     * When selectFirst is true, the first city in the list replaces the current one; when false,
     * curCityId keeps the located city. Either way, the areas of the resulting city are fetched
     * next, with selectFirst passed on. An empty list ends the chain and leaves the earlier area
     * list in place.
     */
    private void getCityList(int province_id, final boolean selectFirst) {
        HttpUtils.getCityList(province_id, new OnGetDataCallback<List<CityBean>>() {
            @Override
            public void onSuccess(List<CityBean>... datas) {
                mCurCityList = (ArrayList<CityBean>) datas[0];
                if (!mCurCityList.isEmpty()) {
                    if (selectFirst) {
                        curCityId = mCurCityList.get(0).getCity_id();
                        mCity.setText(mCurCityList.get(0).getCity_name());
                    }
                    getAreaList(curCityId, selectFirst);
                }
            }

            @Override
            public void onFailure(Throwable e) {

            }
        });
    }

    /**
     * Only when selectFirst is true does a non-empty list change the selected area and load its
     * villages; otherwise it just refreshes the list the area picker shows.
     */
    private void getAreaList(int city_id, final boolean selectFirst) {
        HttpUtils.getAreaList(city_id, new OnGetDataCallback<List<AreaBean>>() {
            @Override
            public void onSuccess(List<AreaBean>... datas) {
                mCurAreaList = (ArrayList<AreaBean>) datas[0];
                if (!mCurAreaList.isEmpty() && selectFirst) {
                    curAreaId = mCurAreaList.get(0).getArea_id();
                    mArea.setText(mCurAreaList.get(0).getArea_name());
                    getVillageList(curAreaId, mSearchView.getQuery().toString(), true);
                }
            }

            @Override
            public void onFailure(Throwable e) {

            }
        });
    }

    /**
     * Requests one page for the area and keyword and appends it. When clear is true, the adapter
     * is emptied only once the reply arrives, so the old rows stay visible in the meantime. A
     * non-empty page advances pagenow, while an empty one leaves it, so the next pull asks for the
     * same page again. Example: after pages 0 and 1 have arrived, pagenow is 2 and a pull requests
     * page 2.
     */
    private void getVillageList(int area_id, String keywords, final boolean clear) {
        // a cleared list is loaded again from the first page
        if (clear) {
            pagenow = 0;
        }
        HttpUtils.getVillageList(area_id, keywords, pagenow, new OnGetDataCallback<List<VillageBean>>() {
            @Override
            public void onSuccess(List<VillageBean>... datas) {
                // The refresh spinner is ended on both success and failure, so the list can be
                // pulled again.
                villageList.onRefreshComplete();
                if (clear) {
                    villageListAdapter.clear();
                    pagenow = 0;
                }
                if (!datas[0].isEmpty()) {
                    villageListAdapter.add(datas[0]);
                    pagenow++;
                }
                // This runs even for an empty page, so a list that was just cleared shows as
                // empty.
                villageListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e) {
                villageList.onRefreshComplete();
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // clear is false, so the next page is added below what is already shown.
        getVillageList(curAreaId, mSearchView.getQuery().toString(), false);
    }

    @Override
    public void onDeleteClick(VillageBean data) {

    }

    @Override
    public void onAddClick(final VillageBean data) {
        // With type 1, the tapped village goes back to the caller in the "data" extra, with no
        // server call.
        if (type == 1) {
            Intent intent = new Intent();
            intent.putExtra("data", data);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // The dialog is cancelable, so the user may dismiss it while the request runs; both
            // callbacks dismiss it as well.
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("加载中");
            dialog.setCancelable(true);
            dialog.show();
            HttpUtils.addUserVillage(user_id, data.getVillage_id(), new OnGetDataCallback<Void>() {
                @Override
                public void onSuccess(Void... datas) {
                    dialog.dismiss();
                    ToastUtils.show(getApplicationContext(), R.string.toast_add_success);
                    // After a successful add, the village is also appended to the list that
                    // VillageManager returns.
                    List<VillageBean> beans = VillageManager.getInstance().getVillageList();
                    beans.add(data);
                    if (type == 0)
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    if (type == 2)
                        setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFailure(Throwable e) {
                    dialog.dismiss();
                    ToastUtils.show(getApplicationContext(), e.getMessage());
                }
            });
        }
    }
}
