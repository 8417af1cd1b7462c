// Stand-in for EaseUI's EaseContactListFragment: a plain list of the contacts' names, built in code.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class EaseContactListFragment extends Fragment {
    public interface EaseContactListItemClickListener {
        void onListItemClicked(EaseUser user);
    }

    private final List<EaseUser> users = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EaseContactListItemClickListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        ListView list = new ListView(getActivity());
        TextView empty = new TextView(getActivity());
        empty.setText("暂无联系人");
        empty.setGravity(Gravity.CENTER);
        root.addView(list);
        root.addView(empty);
        list.setEmptyView(empty);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onListItemClicked(users.get(position));
                }
            }
        });
        show();
        return root;
    }

    /** Shown in the order of the contacts' nicknames. */
    public void setContactsMap(Map<String, EaseUser> contactsMap) {
        users.clear();
        users.addAll(contactsMap.values());
        // Plain String.compareTo orders Chinese nicknames by UTF-16 code unit, not by pinyin
        // initial letter as EaseUI's contact list groups them.
        Collections.sort(users, new Comparator<EaseUser>() {
            @Override
            public int compare(EaseUser a, EaseUser b) {
                return a.getUser_nickname().compareTo(b.getUser_nickname());
            }
        });
        show();
    }

    public void setContactListItemClickListener(EaseContactListItemClickListener listener) {
        this.listener = listener;
    }

    private void show() {
        if (adapter == null) {
            return;
        }
        adapter.clear();
        for (EaseUser user : users) {
            adapter.add(user.getUser_nickname());
        }
    }
}
