/*
 * Shows a list of strings, one per row, in the pay notice layout. setMessages swaps in the
 * caller's list, while addMessage and remoceMessage change it in place and send single-row
 * notifications.
 */
package com.lib.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.finalteam.toolsfinal.StringUtils;

import com.quavovan.lib.R;

import java.util.ArrayList;

public class PayNoticeRecyclerAdapter extends BaseRecyclerAdapter {
    private Context mContext;
    private ArrayList<String> messages = new ArrayList<>();

    public PayNoticeRecyclerAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The row is inflated with no parent, so it is not attached here; the RecyclerView
        // attaches it later.
        View inflate = View.inflate(mContext, R.layout.pay_notice_list_item_layout, null);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            String message = messages.get(position);
            // A null or empty string sets empty text, so a recycled row does not keep its previous
            // message.
            if(!StringUtils.isEmpty(message)){
                holder.textView.setText(message);
            } else {
                holder.textView.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }

    public void setMessages(ArrayList<String> messages) {
        // The caller's list itself is kept, so later add and remove calls also change that list; a
        // null list shows zero rows.
        this.messages = messages;
        notifyDataSetChanged();
    }

    public void addMessage(String message) {
        this.messages.add(message);
        // The new message is the last element, at index size minus one.
        notifyItemInserted(messages.size() - 1);
    }

    public void remoceMessage(int position) {
        this.messages.remove(position);
        notifyItemRemoved(position);
    }

    class ViewHolder extends BaseViewHolder {
        public TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            if (itemView != null) {
                textView = itemView.findViewById(R.id.pay_notice_content);
            }
        }
    }
}
