/*
 * ListView adapter that shows each suggested reply string as one row, reusing the recycled row
 * view when the ListView passes one in. The root of the row layout must be a TextView, because
 * getView casts the row to one directly.
 */
package com.lib.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavovan.lib.R;

import java.util.ArrayList;

/**
 * 聊天中推荐回复的列表，每条回复一行（点击由 ListView 的 OnItemClickListener 处理）
 */
public class MessageChatQaAdapter extends BaseAdapter {

    private ArrayList<String> listReply;

    public MessageChatQaAdapter(ArrayList<String> listReply) {
        this.listReply = listReply;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of failing.
        return listReply != null ? listReply.size() : 0;
    }

    @Override
    public String getItem(int position) {
        return listReply.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay the same when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.uix_qa_item_layout, parent, false);
        }
        ((TextView) convertView).setText(getItem(position));
        return convertView;
    }
}
