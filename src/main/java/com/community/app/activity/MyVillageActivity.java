/*
 * Shows the signed-in user's list of villages and lets the user add or delete entries. onCreate
 * reads the local user's id and calls getData, which fetches the list and installs a new adapter
 * with this activity as its click listener. The add button opens AddUserVillageActivity with
 * request code 1, and onActivityResult reloads the list only when that screen returns RESULT_OK. A
 * delete click asks for confirmation, calls the server, and on success updates the adapter,
 * VillageManager and, if needed, the shared current-village id.
 */
package com.community.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.community.app.R;
import com.community.app.adapter.list.VillageListAdapter;
import com.community.app.bean.UserBean;
import com.community.app.bean.VillageBean;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.Constant;
import com.community.app.utils.SharedPerferenceUtils;
import com.community.app.utils.ToastUtils;
import com.community.app.utils.VillageManager;

import java.util.List;

public class MyVillageActivity extends AppCompatActivity implements View.OnClickListener, VillageListAdapter.onVillageAddClickListener
{
    /**
     * Stays 0 when no local user is stored, and getData still requests the list with that value.
     */
    private int user_id;

    private RecyclerView recyclerView;
    private View mAdd;
    private VillageListAdapter villageListAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_village);
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.village_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdd = findViewById(R.id.my_village_add);
        mAdd.setOnClickListener(this);

        // Read before getData so the first request carries the stored user's id.
        UserBean bean = SharedPerferenceUtils.getLocalUser(this);
        if (bean != null)
        {
            user_id = bean.getUser_id();
        }
        getData();
    }

    /**
     * Each success builds a fresh adapter over the returned list, so a reload replaces the rows.
     * villageListAdapter is null until the first success, and the delete path relies on it being
     * set.
     */
    private void getData()
    {
        HttpUtils.getUserVillageList(user_id, new OnGetDataCallback<List<VillageBean>>()
        {
            @Override
            public void onSuccess(List<VillageBean>... data)
            {
                recyclerView.setAdapter(villageListAdapter = new VillageListAdapter(MyVillageActivity.this, data[0], false));
                // Set on every new adapter, because the previous adapter's listener is dropped
                // along with it.
                villageListAdapter.setAddClickListener(MyVillageActivity.this);
            }

            @Override
            public void onFailure(Throwable throwable)
            {
                ToastUtils.show(getApplicationContext(), throwable.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // Request code 1 is the only one that onActivityResult reacts to.
        startActivityForResult(new Intent(this, AddUserVillageActivity.class).putExtra("type", 2), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled add, or any other request code, leaves the list as it is.
        if (requestCode == 1 && resultCode == RESULT_OK)
        {
            getData();
        }
    }

    @Override
    public void onAddClick(VillageBean bean)
    {

    }

    /**
     * The negative button runs the delete and the positive button does nothing, so only that one
     * choice reaches the server.
     */
    @Override
    public void onDeleteClick(final VillageBean bean)
    {
        new AlertDialog.Builder(this)
                .setMessage("确认删除该小区?")
                .setNegativeButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dia, int which)
                    {
                        final ProgressDialog dialog = new ProgressDialog(MyVillageActivity.this);
                        dialog.setMessage("加载中");
                        dialog.setCancelable(true);
                        dialog.show();
                        // The server delete uses the entry's uv_id, while the current-village
                        // check below compares village_id.
                        HttpUtils.deleteVillage(bean.getUv_id(), new OnGetDataCallback<Void>()
                        {
                            @Override
                            public void onSuccess(Void... data)
                            {
                                dialog.dismiss();
                                villageListAdapter.remove(bean);
                                villageListAdapter.notifyDataSetChanged();
                                // Pushes the shrunken list to VillageManager so it holds the same
                                // villages as the screen.
                                VillageManager.getInstance().setUserVillages(villageListAdapter.getDataSource());
                                // Clears the shared current-village id to -1 when the deleted
                                // village was current. For example, deleting village 5 while
                                // cur_village_id is 5 sets it to -1, and deleting any other
                                // village leaves it unchanged.
                                if(bean.getVillage_id() == Constant.cur_village_id)
                                {
                                    Constant.cur_village_id = -1;
                                }
                            }

                            @Override
                            public void onFailure(Throwable throwable)
                            {
                                dialog.dismiss();
                                ToastUtils.show(getApplicationContext(), throwable.getMessage());
                            }
                        });
                    }
                }).setPositiveButton("否", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

            }
        }).create().show();

    }
}
