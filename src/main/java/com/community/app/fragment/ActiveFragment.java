/*
 * Shows community activities as one tab per activity type for a chosen city, with buttons to pick
 * a city and to add an activity. Once the host activity exists, the type list is fetched and a
 * one-shot location fix is started. The tabs and their adapter are built when the types arrive,
 * and the located city's id is pushed into that adapter if it already exists, so either reply may
 * come first. city_id is the shared state: the location lookup and the city picker both overwrite
 * it, and the adapter is told of each change. Results from the picker, the add screen and an edit
 * flow update the visible tab.
 */
package com.community.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.community.app.R;
import com.community.app.activity.AddActiveActivity;
import com.community.app.activity.SelectProvinceActivity;
import com.community.app.adapter.fragment.ActiveFragmentAdapter;
import com.community.app.bean.ActiveBean;
import com.community.app.bean.ActiveTypeBean;
import com.community.app.bean.CityBean;
import com.community.app.fragment.child.ActiveListFragment;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.ToastUtils;

import java.util.List;
import java.util.Map;

public class ActiveFragment extends Fragment implements View.OnClickListener {

    private View contentView;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private TextView mCity;
    private TextView mSubmit;
    /**
     * City used for the activity lists; starts at 62 and is replaced by the located city or a
     * picked one.
     */
    private int city_id = 62;

    private AMapLocationClient locationClient = null;
    /**
     * Stays null until a non-empty type list arrives.
     */
    private ActiveFragmentAdapter activeFragmentAdapter;

    /**
     * Writes nothing to outState and does not call the superclass.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field and returned again when the view is recreated, so
        // initView runs only once per fragment instance.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_active, container, false);
            initView(contentView);
        }
        return contentView;
    }

    private void initView(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.fragment_acvite_viewpager);
        mTabLayout = (TabLayout) view.findViewById(R.id.fragement_active_tab);
        mCity = (TextView) view.findViewById(R.id.fragment_active_city);
        mCity.setOnClickListener(this);
        mSubmit = (TextView) view.findViewById(R.id.fragment_active_submit);
        mSubmit.setOnClickListener(this);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both calls are asynchronous, so the type list and the location lookup may finish in
        // either order.
        getActiveType();
        initLocation();
    }

    private void getActiveType() {
        HttpUtils.getActiveType(new OnGetDataCallback<List<ActiveTypeBean>>() {

            @Override
            public void onSuccess(List<ActiveTypeBean>... data) {
                // An empty list builds no tabs and leaves the adapter null.
                if (!data[0].isEmpty()) {
                    // A tab with type id -1 is put at index 0, before the server's types, so it
                    // becomes the first tab.
                    ActiveTypeBean bean = new ActiveTypeBean();
                    bean.setType_id(-1);
                    bean.setType_name("全部");
                    data[0].add(0, bean);
                    // The adapter receives city_id as it is at this moment; later changes reach it
                    // through setCityId.
                    mViewPager.setAdapter(activeFragmentAdapter = new ActiveFragmentAdapter(getChildFragmentManager(), data[0], city_id));

                    mTabLayout.setupWithViewPager(mViewPager);
                    // Keeping as many off-screen pages as there are tabs means no tab fragment is
                    // torn down while paging; with 4 server types plus the -1 tab the limit is 5.
                    mViewPager.setOffscreenPageLimit(data[0].size());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.show(getActivity(), throwable.getMessage());
            }

        });
    }

    @Override
    public void onClick(View v) {
        // Request codes 1 and 2 started here are matched again in onActivityResult.
        switch (v.getId()) {
            case R.id.fragment_active_city:
                Intent intent = new Intent(getActivity(), SelectProvinceActivity.class);
                startActivityForResult(intent, 1);
                break;

            case R.id.fragment_active_submit:
                startActivityForResult(new Intent(getActivity(), AddActiveActivity.class), 2);
                break;
            default:
                break;

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the city picker. The adapter is only told when the id actually
        // changes, so picking the same city causes no reload. Before the tabs exist there is no
        // adapter; the tabs are then built with the new city_id.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            CityBean bean = (CityBean) data.getSerializableExtra("city");
            if (city_id != bean.getCity_id()) {
                city_id = bean.getCity_id();
                mCity.setText(bean.getCity_name());
                if (activeFragmentAdapter != null)
                    activeFragmentAdapter.setCityId(city_id);
            }
        }
        // Request code 2 means a new activity was added; only the visible tab's list is refreshed,
        // if the tabs exist yet.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && activeFragmentAdapter != null) {
            activeFragmentAdapter.getItem(mViewPager.getCurrentItem()).refresh();
        }
        // Request code 3 returns an edited activity with its list position; the item at that
        // position in the visible tab's list is replaced and only that row is rebound. A missing
        // position extra defaults to -1 and is ignored.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            ActiveBean activeBean = (ActiveBean) data.getSerializableExtra("active");
            int position = data.getIntExtra("position", -1);
            if (activeBean != null && position != -1) {
                ActiveListFragment fragment = activeFragmentAdapter.getItem(mViewPager.getCurrentItem());
                fragment.getListAdapter().replace(position, activeBean);
                fragment.getListAdapter().notifyItemChanged(position);
            }
        }

    }

    /**
     * Starts repeating location, but the listener stops the client after its first callback, so
     * each start yields one fix. A client left from an earlier call is destroyed first.
     */
    private void initLocation() {
        // Destroying first keeps at most one client alive, so a repeated call does not leave an
        // older client reporting.
        destroyLocation();
        locationClient = new AMapLocationClient(getActivity());
        locationClient.setLocationOption(getDefaultOption());
        locationClient.setLocationListener(locationListener);

        locationClient.startLocation();
    }

    private void stopLocation() {
        locationClient.stopLocation();
    }

    /**
     * Does nothing when no client exists, so it can run both before a client is created and in
     * onDestroy.
     */
    private void destroyLocation() {
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        // Battery-saving mode without GPS preference, a 30000 ms network timeout and a 2000 ms
        // interval; the interval matters little because the listener stops the client after its
        // first callback.
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mOption.setGpsFirst(false);
        mOption.setHttpTimeOut(30000);
        mOption.setInterval(2000);
        /*
         * 设置是否返回地址信息（默认返回地址信息）
         */
        mOption.setNeedAddress(true);
		/*
		 * 设置是否只定位一次,默认为false
		 */
        mOption.setOnceLocation(false);
        // Called on the class rather than on mOption, so this setting is not part of the returned
        // option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
		/*
		 * 默认为false
		 */
        mOption.setOnceLocationLatest(false);
		/*
		 * 是否开启传感器校准
		 */
        mOption.setSensorEnable(false);
        return mOption;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the location client together with the fragment.
        destroyLocation();
    }


    private void getCurProvinceInfo(String city_code) {
        // Maps the located area code to the server's city id and name.
        HttpUtils.getProvinceDetailByCityCode(city_code, new OnGetDataCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object>... data) {
                Map<String, Object> map = data[0];
                if (map.get("city_id") != null) {
                    // The id is read through its string form and parsed as a float, so both 62 and
                    // 62.0 become the int 62; a fractional part would be truncated.
                    city_id = (int) Float.parseFloat(String.valueOf(map.get("city_id")));
                    // Before the type list has built the tabs there is no adapter; the tabs are
                    // then built with this city_id.
                    if (activeFragmentAdapter != null)
                        activeFragmentAdapter.setCityId(city_id);
                }

                // The label is set independently of the id, so a reply with only a name changes
                // the label but not the lists.
                if (map.get("city_name") != null) {
                    mCity.setText(String.valueOf(map.get("city_name")));
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }

    /**
     * Runs once per startLocation, since it stops the client at its end.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            // A non-null location is looked up by its area code; the city name appears here only
            // in a toast, while the label is set from the server's reply.
            if (null != loc) {
                ToastUtils.show(getActivity(), "当前城市:" + loc.getCity());
                getCurProvinceInfo(loc.getAdCode());
            } else {
                ToastUtils.show(getActivity(), "定位失败");
            }
            locationClient.stopLocation();
        }
    };

}
