// Stand-in for EaseUI's EaseChatFragment: the text conversation with the user named by the "userId"
// argument, held by the in-memory EMClient stand-in, with a box to send a text.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;

import java.util.List;

public class EaseChatFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final List<String> messages = EMClient.getInstance().getConversation(getArguments().getString("userId"));
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, messages);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(getActivity());
        list.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(getActivity());
        final EditText input = new EditText(getActivity());
        input.setHint("输入消息");
        Button send = new Button(getActivity());
        send.setText("发送");
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);
        root.addView(bar);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.isEmpty()) {
                    return;
                }
                // The text only joins the in-process list from getConversation and reaches no
                // server, while EaseUI sends it through the chat SDK.
                messages.add(EMClient.getInstance().getCurrentUser() + "：" + text);
                adapter.notifyDataSetChanged();
                input.setText("");
            }
        });
        return root;
    }
}
