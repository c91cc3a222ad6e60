/*
 * Shows mailbox entries in a RecyclerView with two row layouts chosen by each entry's type. Type 1
 * uses a short layout with a message and an unread badge. Any other type uses a layout that also
 * has an avatar and a line of user details. getItemViewType supplies the type, onCreateViewHolder
 * inflates the matching layout and wires its click, and onBindViewHolder dispatches on the holder
 * class to the matching bind method. Both click paths go through setOnItemClick, while setList,
 * append, remove and clear keep the list and send matching change notices.
 */
package com.lib.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.toolsfinal.StringUtils;

import com.bumptech.glide.Glide;
import com.ixvato.baselibrary.ImageLoaderManager;
import com.ixvato.baselibrary.ImageLoaderOptions;
import com.lib.http.model.MailBox;
import com.quavovan.lib.R;
import com.melmevio.base.widget.irecyclerview.IViewHolder;
import com.lib.constants.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 信箱列表
 */
public class MailBoxAdapter extends RecyclerView.Adapter<IViewHolder> {
    private OnItemClickListener<MailBox> mOnItemClickListener;
    /**
     * Adapter-owned list that setList and append copy entries into. Only the constructor assigns
     * it, so it is never replaced.
     */
    private List<MailBox> listBox;

    public MailBoxAdapter() {
        listBox = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener<MailBox> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setList(List<MailBox> list) {
        listBox.clear();
        append(list);
    }

    public void append(List<MailBox> list) {
        // The start index is the count before adding. For example, 4 entries plus 2 new ones give
        // an insert notice of 2 rows at position 4. An empty adapter or an empty list gets a full
        // refresh, and that also covers the clear done in setList.
        int positionStart = getItemCount();
        int itemCount = list.size();
        listBox.addAll(list);
        if (positionStart > 0 && itemCount > 0) {
            notifyItemRangeInserted(positionStart, itemCount);
        } else {
            notifyDataSetChanged();
        }
    }

    public void remove(int pos) {
        listBox.remove(pos);
        notifyItemRemoved(pos);
    }

    public void clear() {
        listBox.clear();
        notifyDataSetChanged();
    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IViewHolder holder = null;
        // type 1 is the "who viewed me" entry, everything else is a recruitment mail
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mail_box_see_me_item_layout, parent, false);
            final SeeMeViewHolder viewHolder = new SeeMeViewHolder(view);
            holder = viewHolder;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because the holder may now be showing a
                    // different row.
                    int position = viewHolder.getIAdapterPosition();
                    setOnItemClick(position, v);
                }
            });
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mail_box_list_item_layout, parent, false);
            final RecruitmentViewHolder viewHolder = new RecruitmentViewHolder(view);
            holder = viewHolder;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = viewHolder.getIAdapterPosition();
                    setOnItemClick(position, v);
                }
            });
        }
        return holder;
    }

    /**
     * A row without a position (removed, or the data changed before the next layout) ignores the
     * click.
     */
    private void setOnItemClick(int position, View v) {
        if (position < 0) {
            return;
        }
        MailBox mail = getItem(position);
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position, mail, v);
        }
    }

    @Override
    public void onBindViewHolder(final IViewHolder holder, final int position) {
        final MailBox item = getItem(position);
        if (item != null) {
            // Dispatch uses the holder class rather than the entry type, so each entry is bound
            // with whichever layout its holder was created for.
            if (holder instanceof RecruitmentViewHolder) {
                RecruitmentViewHolder viewHolder = (RecruitmentViewHolder) holder;
                bindRecruitmentMsg(viewHolder, item);
            } else if (holder instanceof SeeMeViewHolder) {
                SeeMeViewHolder viewHolder = (SeeMeViewHolder) holder;
                bindSeeMeMsg(viewHolder, item);
            }
        }
    }

    private void bindRecruitmentMsg(RecruitmentViewHolder holder, MailBox item) {
        String imgUrl = item.getUImg();
        // An empty URL skips image loading: a load still pending for the recycled row is dropped
        // and the default avatar shown.
        if (!StringUtils.isEmpty(imgUrl)) {
            // Loads the avatar with 5dp rounded corners and shows the default avatar until the
            // image arrives.
            ImageLoaderOptions op = new ImageLoaderOptions.Builder(holder.boxUserImg, imgUrl).imageRadiusDp(5).placeholder(R.drawable.common_default_avatar_big).build();
            ImageLoaderManager.getInstance().showImage(op);
        } else {
            Glide.clear(holder.boxUserImg);
            holder.boxUserImg.setImageResource(R.drawable.common_default_avatar_big);
        }
        // Non-empty parts are joined with " | ". For example, name "N", empty company and job "J"
        // give "N | J". An empty name with company "C" gives "C".
        StringBuilder userInfoBuilder = new StringBuilder();
        String userName = item.getName();
        if (!StringUtils.isEmpty(userName)) {
            userInfoBuilder.append(userName);
        }
        String company = item.getCompany();
        if (!StringUtils.isEmpty(company)) {
            userInfoBuilder.append(userInfoBuilder.length() > 0 ? " | " : "").append(company);
        }
        String job = item.getJob();
        if (!StringUtils.isEmpty(job)) {
            userInfoBuilder.append(userInfoBuilder.length() > 0 ? " | " : "").append(job);
        }
        // If all three parts are empty the line is set to empty text, which clears any text left
        // from a reused row.
        holder.boxUserInfo.setText(userInfoBuilder);
        holder.boxMsg.setText(item.getMsg());
        int newNum = item.getMsgNum();
        // The badge shows only for a positive count on an unread entry. A count of 3 with isRead 0
        // shows "3", while isRead 1 or a count of 0 hides the badge with GONE so it takes no
        // space. Both branches set the visibility because holders are reused.
        if (newNum > 0 && item.getIsRead() == 0) {
            holder.boxNewMsgNum.setText(String.valueOf(newNum));
            holder.boxNewMsgNum.setVisibility(View.VISIBLE);
        } else {
            holder.boxNewMsgNum.setVisibility(View.GONE);
        }
    }

    private void bindSeeMeMsg(SeeMeViewHolder holder, MailBox item) {
        holder.boxMsg.setText(item.getMsg());
        int newNum = item.getMsgNum();
        // Uses the same badge rule as recruitment rows, for the same reuse reason.
        if (newNum > 0 && item.getIsRead() == 0) {
            holder.boxNewMsgNum.setText(String.valueOf(newNum));
            holder.boxNewMsgNum.setVisibility(View.VISIBLE);
        } else {
            holder.boxNewMsgNum.setVisibility(View.GONE);
        }
    }

    public MailBox getItem(int position) {
        // Throws for an index outside the list. A null entry is returned as is and skipped by
        // binding.
        return listBox.get(position);
    }

    @Override
    public int getItemCount() {
        return listBox.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's type is used directly as the view type. A null entry falls back to the
        // adapter default of 0, which onCreateViewHolder treats as a recruitment row.
        MailBox item = getItem(position);
        if (item != null) {
            return item.getType();
        }
        return super.getItemViewType(position);
    }

    /**
     * Holds the avatar, user details, message and badge views of a recruitment row, looked up once
     * per inflated row.
     */
    static class RecruitmentViewHolder extends IViewHolder {
        public ImageView boxUserImg;//招聘箱 用户头像
        public TextView boxUserInfo, boxMsg, boxNewMsgNum;

        public RecruitmentViewHolder(View view) {
            super(view);
            boxUserImg = view.findViewById(R.id.box_user_img);
            boxUserInfo = view.findViewById(R.id.box_user_info);
            boxMsg = view.findViewById(R.id.box_msg);
            boxNewMsgNum = view.findViewById(R.id.box_new_msg_num);
        }
    }

    /**
     * Holds only the message and badge views, since this layout has no avatar or user details.
     */
    static class SeeMeViewHolder extends IViewHolder {
        public TextView boxMsg, boxNewMsgNum;

        public SeeMeViewHolder(View view) {
            super(view);
            boxMsg = view.findViewById(R.id.box_msg);
            boxNewMsgNum = view.findViewById(R.id.box_new_msg_num);
        }
    }
}
