/*
 * Shows a paged list of notices that grows when the user pulls up from the bottom. The "type"
 * extra selects general notices (0) or service notices (1), and it also picks the toolbar title.
 * getData sends the request for page pagenow with this activity as the callback. onSuccess appends
 * the page to the adapter and advances pagenow. Both callbacks end the pull-to-refresh animation.
 */
package com.community.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.community.app.R;
import com.community.app.adapter.list.NoticeListAdapter;
import com.community.app.bean.NoticeBean;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.handmark.pulltorefresh.library.PtrRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

public class NoticeListActivity extends AppCompatActivity implements OnGetDataCallback<List<NoticeBean>>, PullToRefreshBase.OnRefreshListener<RecyclerView>
{
    /**
     * Starts at 0 and moves forward only after a non-empty page. For example, if page 0 returns 10
     * notices, pagenow becomes 1, and an empty page 1 leaves it at 1, so the next pull asks for
     * page 1 again.
     */
    private int pagenow;
    private int type;
    private int village_id;
    private TextView mTitle;

    private PtrRecyclerView mPtrRecyclerView;
    private NoticeListAdapter mListAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        type = getIntent().getIntExtra("type", 0);
        village_id = getIntent().getIntExtra("village_id", -1);
        mPtrRecyclerView = (PtrRecyclerView) findViewById(R.id.notice_list);
        mPtrRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mPtrRecyclerView.setAdapter(mListAdapter = new NoticeListAdapter(this));
        // Pulling from the end is the only gesture, so a refresh always means loading the next
        // page.
        mPtrRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPtrRecyclerView.setOnRefreshListener(this);
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        // Any type other than 0 gets the service-notice title.
        mTitle.setText(type == 0 ? R.string.toolbar_notice_list : R.string.toolbar_service_notice_list);
        getData();
    }

    @Override
    public void onSuccess(List<NoticeBean>... data)
    {
        mPtrRecyclerView.onRefreshComplete();
        if (!data[0].isEmpty())
        {
            // Appends the page instead of replacing the data, so earlier pages stay on screen.
            mListAdapter.add(data[0]);
            mListAdapter.notifyDataSetChanged();
            pagenow++;
        }
    }

    @Override
    public void onFailure(Throwable throwable)
    {
        mPtrRecyclerView.onRefreshComplete();
    }

    @Override
    public void onRefresh(PullToRefreshBase<RecyclerView> refreshView)
    {
        getData();
    }

    private void getData()
    {
        // Type 0 sends its request even when village_id is -1. Note that the two list calls take
        // the page and village arguments in opposite order.
        if (type == 0)
        {
            HttpUtils.getNoticeList(pagenow, village_id, this);
        }
        // Type 1 without a village, or any other type, sends no request at all.
        if (type == 1 && village_id != -1)
        {
            HttpUtils.getServiceNoticeList(village_id, pagenow, this);
        }
    }
}
