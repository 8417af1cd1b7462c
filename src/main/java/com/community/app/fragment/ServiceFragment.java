/*
 * Lists the user's villages in a spinner and shows the services offered by the selected one.
 * Choosing a village stores its id in Constant.cur_village_id and loads a grid of dynamic
 * services. Tapping a grid item, or one of four fixed tiles, fetches phone numbers and opens
 * ServiceDetailActivity with them. resetVillage refills the spinner from VillageManager and
 * restores the stored selection, while a village picked through AddUserVillageActivity is appended
 * only to the adapter. Every network call shows the shared progress dialog and dismisses it on
 * success or failure.
 */
package com.community.app.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.community.app.R;
import com.community.app.activity.AddUserVillageActivity;
import com.community.app.activity.ServiceDetailActivity;
import com.community.app.adapter.list.ServiceAdapter;
import com.community.app.bean.PhoneBean;
import com.community.app.bean.ServiceBean;
import com.community.app.bean.VillageBean;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.Constant;
import com.community.app.utils.ToastUtils;
import com.community.app.utils.VillageManager;

import java.util.ArrayList;
import java.util.List;

public class ServiceFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener, ServiceAdapter.OnItemClickLisnster {

    private View contentView;
    private ProgressDialog dialog;

    public Spinner mSpinner;

    private RecyclerView recyclerView;

    private TextView searchView;

    /**
     * Backed by a list that resetVillage clears and refills; as with any ArrayAdapter, each row
     * shows the VillageBean's toString().
     */
    private ArrayAdapter<VillageBean> villageListAdapter;

    private View mWuYe;

    private View mShuiDian;

    private View mGongNuan;

    private View mTongXiaShui;

    /**
     * Id of the selected village. It is 0, the int default, until onItemSelected first runs, and
     * the four fixed tiles read it.
     */
    private int village_id;

    /** Set when 搜索小区 hands a village back, so the resume that follows keeps it selected. */
    private boolean villagePicked;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Layout and views are built only once per fragment instance; later calls return the
        // cached view.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_service, container, false);
            initView(contentView);
            // Fills the spinner as soon as it exists; on first display, onResume calls
            // resetVillage a second time.
            resetVillage();
        }
        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    public void resetVillage() {
        // Does nothing before initView has created the adapter.
        if (villageListAdapter != null) {
            villageListAdapter.clear();
            // The list is rebuilt from VillageManager on each resume and tab switch, except the
            // resume right after a pick with 搜索小区; an entry added in onActivityResult stays
            // until then unless VillageManager also holds it.
            villageListAdapter.addAll(VillageManager.getInstance().getVillageList());
            villageListAdapter.notifyDataSetChanged();

            // When no village is stored (-1), the spinner keeps its position. Otherwise the
            // matching entry is selected: ids [4, 9, 12] with cur_village_id 9 select index 1,
            // while 7, which is absent, falls back to index 0.
            if (Constant.cur_village_id != -1 && villageListAdapter != null) {
                int index = -1;
                for (int i = 0; i < villageListAdapter.getCount(); i++) {
                    if (Constant.cur_village_id == villageListAdapter.getItem(i).getVillage_id()) {
                        index = i;
                        break;
                    }
                }

                if (index != -1) {
                    mSpinner.setSelection(index);
                } else
                    mSpinner.setSelection(0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Android delivers onActivityResult before onResume, so a pick sets villagePicked first
        // and this resume skips the rebuild that would drop the appended entry. The flag is then
        // cleared, so later resumes rebuild again.
        if (!villagePicked) {
            resetVillage();
        }
        villagePicked = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView(View view) {
        mSpinner = (Spinner) view.findViewById(R.id.fragment_service_village);
        mSpinner.setAdapter(
                villageListAdapter = new ArrayAdapter<VillageBean>(getActivity(),
                        R.layout.custom_drop_down, new ArrayList<VillageBean>()));
        villageListAdapter.setDropDownViewResource(R.layout.custom_drop_down);
        mSpinner.setOnItemSelectedListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.dynamic_service_list);
        // Dynamic services are laid out four to a row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        searchView = (TextView) view.findViewById(R.id.village_search);
        searchView.setOnClickListener(this);
        // One dialog serves every request, so overlapping requests share a single display, and the
        // first reply to arrive dismisses it.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("加载中");
        mGongNuan = view.findViewById(R.id.service_gongnuan);
        mGongNuan.setOnClickListener(this);
        mShuiDian = view.findViewById(R.id.service_shuidian);
        mShuiDian.setOnClickListener(this);
        mTongXiaShui = view.findViewById(R.id.service_tongxiashui);
        mTongXiaShui.setOnClickListener(this);
        mWuYe = view.findViewById(R.id.service_WuYe);
        mWuYe.setOnClickListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The same id goes into the shared Constant.cur_village_id, which resetVillage reads later
        // to restore this choice.
        village_id = villageListAdapter.getItem(position).getVillage_id();
        Constant.cur_village_id = village_id;
        // Every selection change reloads the grid from the server.
        getDynamicService(village_id);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void getDynamicService(int village_id) {
        dialog.show();
        HttpUtils.getDynamicServiceList(village_id, new OnGetDataCallback<List<ServiceBean>>() {
            @Override
            public void onSuccess(List<ServiceBean>... data) {
                dialog.dismiss();
                // A new adapter replaces the old one each time, and the fragment registers on it
                // so grid taps reach OnItemClick.
                ServiceAdapter adapter = new ServiceAdapter(data[0], getActivity());
                recyclerView.setAdapter(adapter);
                adapter.setClickLisnster(ServiceFragment.this);
            }

            @Override
            public void onFailure(Throwable throwable) {
                dialog.dismiss();
                ToastUtils.show(getActivity(), throwable.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.village_search:
                startActivityForResult(new Intent(getActivity(), AddUserVillageActivity.class)
                        .putExtra("type", 1), 0x0001);
                break;
            case R.id.service_WuYe:
                // The fixed tiles send ids 1 to 4 with the selected village_id; the label passed
                // along becomes the detail screen's serviceName.
                getStaticPhone(1, village_id, "物业");
                break;
            case R.id.service_shuidian:
                getStaticPhone(2, village_id, "水电");
                break;
            case R.id.service_gongnuan:
                getStaticPhone(3, village_id, "供暖");
                break;
            case R.id.service_tongxiashui:
                getStaticPhone(4, village_id, "通下水");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0x0001 && resultCode == Activity.RESULT_OK) {
            // A RESULT_OK reply must carry the picked VillageBean under "data"; it goes into this
            // adapter only, not into VillageManager.
            VillageBean bean = (VillageBean) data.getSerializableExtra("data");
            villageListAdapter.add(bean);
            villageListAdapter.notifyDataSetChanged();
            // Selects the newly appended entry. When the position changes, onItemSelected fires
            // and loads that village's services; the resume that follows leaves the spinner as is.
            mSpinner.setSelection(villageListAdapter.getCount() - 1);
            villagePicked = true;
        }
    }

    private void getStaticPhone(int fix_id, int village_id, final String service_name) {
        dialog.show();
        HttpUtils.getStaticServicePhone(village_id, fix_id, new OnGetDataCallback<List<PhoneBean>>() {
            @Override
            public void onSuccess(List<PhoneBean>... data) {
                dialog.dismiss();
                // The cast requires the list from HttpUtils to be an ArrayList, which putExtra
                // stores as a Serializable; the tile's name labels the detail screen.
                Intent intent = new Intent(getActivity(), ServiceDetailActivity.class)
                        .putExtra("phone", (ArrayList<PhoneBean>)data[0])
                        .putExtra("serviceName", service_name);
                startActivity(intent);
            }

            @Override
            public void onFailure(Throwable throwable) {
                dialog.dismiss();
                ToastUtils.show(getActivity(), throwable.getMessage());
            }
        });
    }

    /**
     * Same flow as getStaticPhone, but the numbers are looked up by the tapped service's id alone,
     * with no village.
     */
    private void getDynamicPhone(int service_id, final String service_name) {
        dialog.show();
        HttpUtils.getDynamicServicePhone(service_id, new OnGetDataCallback<List<PhoneBean>>() {
            @Override
            public void onSuccess(List<PhoneBean>... data) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), ServiceDetailActivity.class)
                        .putExtra("phone", (ArrayList<PhoneBean>)data[0])
                        .putExtra("serviceName", service_name);
                startActivity(intent);
            }

            @Override
            public void onFailure(Throwable throwable) {
                dialog.dismiss();
                ToastUtils.show(getActivity(), throwable.getMessage());
            }
        });
    }

    @Override
    public void OnItemClick(ServiceBean bean) {
        // ServiceAdapter reports grid taps here, passing the service's id and name on.
        getDynamicPhone(bean.getService_id(), bean.getService_name());
    }
}
