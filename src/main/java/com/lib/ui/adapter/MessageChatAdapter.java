/*
 * Feeds a RecyclerView with chat rows built from a list of Message objects. Each message's view
 * type picks one of six row layouts: left or right text, left or right voice, or a system row. The
 * append, remove and clear methods change the list and send the matching change notifications, and
 * onBindViewHolder then sends each holder to a bind method chosen by its holder class. Text, voice
 * and system binding all call isShowMsgTime, which writes a grouping time back into each Message,
 * so a row's time label depends on the value already stored on the row above it. Only voice rows
 * pass clicks to the listener.
 */
package com.lib.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.toolsfinal.DateUtils;
import cn.finalteam.toolsfinal.StringUtils;

import com.ixvato.baselibrary.ImageLoaderManager;
import com.ixvato.baselibrary.ImageLoaderOptions;
import com.lib.IApplication;
import com.lib.http.model.Message;
import com.quavovan.lib.R;
import com.melmevio.base.widget.irecyclerview.IViewHolder;
import com.lib.constants.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MessageChatAdapter extends RecyclerView.Adapter<IViewHolder> {
    /**
     * Backing list owned by the adapter; setList and append copy the caller's entries into it with
     * addAll rather than keeping the caller's list.
     */
    private List<Message> listMsg = new ArrayList<>();
    private OnItemClickListener<Message> mOnItemClickListener;

    /**
     * Voice bubble width bounds in pixels, fixed at construction from the screen width;
     * bindVoiceMsg scales between them by audio time.
     */
    private int mMinItemWidth;
    private int mMaxIItemWidth;

    /**
     * A single avatar URL used for every row that has an avatar view, whichever side the row is
     * on.
     */
    private String userImg;

    /**
     * The display width is read once, so later rotation or size changes do not alter the bubble
     * bounds of this adapter.
     */
    public MessageChatAdapter(String userImg) {
        this.userImg = userImg;
        WindowManager wm = (WindowManager) IApplication.getInstance()
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        // For a 1080 px wide display the maximum is 756 px and the minimum 162 px; the int cast
        // truncates the float product.
        mMaxIItemWidth = (int) (outMetrics.widthPixels * 0.7f);
        mMinItemWidth = (int) (outMetrics.widthPixels * 0.15f);

    }

    public void setOnItemClickListener(OnItemClickListener<Message> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Clearing first makes the following append start at position 0, so it takes its full-refresh
     * branch.
     */
    public void setList(List<Message> list) {
        listMsg.clear();
        append(list);
    }

    /**
     * A range insert is sent only when rows already existed and some were added; an empty adapter
     * or an empty list gets notifyDataSetChanged instead. With 10 rows and 3 new messages,
     * positions 10 to 12 are reported inserted. The list must not be null, since its size is read
     * first.
     */
    public void append(List<Message> list) {
        int positionStart = getItemCount();
        int itemCount = list.size();
        listMsg.addAll(list);
        if (positionStart > 0 && itemCount > 0) {
            notifyItemRangeInserted(positionStart, itemCount);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Same rule for one message: with 4 rows the new one is reported at position 4, and into an
     * empty adapter a full refresh is sent.
     */
    public void append(Message message) {
        int positionStart = getItemCount();
        listMsg.add(message);
        if (positionStart > 0) {
            notifyItemRangeInserted(positionStart, 1);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * position must lie between 0 and size minus 1, or List.remove throws before any notification
     * is sent.
     */
    public void remove(int position) {
        listMsg.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        listMsg.clear();
        notifyDataSetChanged();
    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IViewHolder mainHolder = null;
        final View itemView;
        switch (viewType) {
            case 1:
            case 5:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_text_left_item_layout, parent, false);
                mainHolder = new TextViewHolder(itemView);
                break;
            case 2:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_text_right_item_layout, parent, false);
                mainHolder = new TextViewHolder(itemView);
                break;

            case 3: {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_voice_left_item_layout, parent, false);

                final VoiceViewHolder holder = new VoiceViewHolder(itemView);
                mainHolder = holder;
                // Only voice rows get a click listener, added once per holder; the position is
                // read at click time and handed to setOnItemClick.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getIAdapterPosition();
                        setOnItemClick(position, v);
                    }
                });
            }
            break;
            case 4:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_voice_right_item_layout, parent, false);

                final VoiceViewHolder holder = new VoiceViewHolder(itemView);
                mainHolder = holder;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getIAdapterPosition();
                        setOnItemClick(position, v);
                    }
                });
                break;

            case 6:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_sys_item_layout, parent, false);
                mainHolder = new SysViewHolder(itemView);

                break;

            default:
                break;
        }

        return mainHolder;
    }

    /**
     * A negative position means the holder has no current row, so the click is dropped; the
     * listener is called only when one is set.
     */
    private void setOnItemClick(int position, View v) {
        if (position < 0) {
            return;
        }
        Message message = getItem(position);
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position, message, v);
        }
    }

    @Override
    public void onBindViewHolder(IViewHolder holder, int position) {
        Message item = getItem(position);
        if (item != null) {
            if (holder instanceof VoiceViewHolder) {
                bindVoiceMsg((VoiceViewHolder) holder, item, position);
            } else if (holder instanceof TextViewHolder) {
                bindTextMsg((TextViewHolder) holder, item, position);
            } else if (holder instanceof SysViewHolder) {
                bindSysMsg((SysViewHolder) holder, item, position);
            }
        }
    }

    public Message getItem(int position) {
        return listMsg.get(position);
    }

    @Override
    public int getItemCount() {
        return listMsg.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null message falls back to type 1, the left text layout.
        Message item = getItem(position);
        return item != null ? item.getItemViewType() : 1;
    }


    /**
     * The avatar is loaded only when the holder has an avatar view and userImg is not empty; the
     * same URL serves every row.
     */
    private void bindTextMsg(TextViewHolder holder, Message item, int position) {
        if (holder.userImgView != null) {
            String imgUrl = userImg;
            if (!StringUtils.isEmpty(imgUrl)) {
                ImageLoaderOptions op = new ImageLoaderOptions.Builder(holder.userImgView, imgUrl).imageRadiusDp(5).placeholder(R.drawable.common_default_avatar_big).build();
                ImageLoaderManager.getInstance().showImage(op);
            }
        }

        // The state label is handled only on type 2 rows: state 2 and state 1 show their fixed
        // texts and any other state hides it, so a reused view never keeps an old label.
        if (item.getItemViewType() == 2) {
            if (holder.msgTextState != null) {
                if (item.getState() == 2) {
                    holder.msgTextState.setText("已读");
                    holder.msgTextState.setVisibility(View.VISIBLE);
                } else if (item.getState() == 1) {
                    holder.msgTextState.setText("送达");
                    holder.msgTextState.setVisibility(View.VISIBLE);
                } else {
                    holder.msgTextState.setVisibility(View.GONE);
                }
            }
        }

        String msgTime = item.getTime();
        if (isShowMsgTime(item, position)) {
            holder.msgTime.setVisibility(View.VISIBLE);
            holder.msgTime.setText(DateUtils.getNewChatTime(msgTime));
        } else {
            holder.msgTime.setVisibility(View.GONE);
        }

        // The content is parsed as HTML, so markup in it is rendered as formatting rather than
        // shown as text.
        holder.msgText.setText(Html.fromHtml(item.getContent()));
    }

    private void bindVoiceMsg(VoiceViewHolder holder, Message item, int position) {
        if (holder.userImgView != null) {
            String imgUrl = userImg;
            if (!StringUtils.isEmpty(imgUrl)) {
                ImageLoaderOptions op = new ImageLoaderOptions.Builder(holder.userImgView, imgUrl).imageRadiusDp(5).placeholder(R.drawable.common_default_avatar_big).build();
                ImageLoaderManager.getInstance().showImage(op);
            }
        }

        String msgTime = item.getTime();
        if (isShowMsgTime(item, position)) {
            holder.msgTime.setVisibility(View.VISIBLE);
            holder.msgTime.setText(DateUtils.getNewChatTime(msgTime));
        } else {
            holder.msgTime.setVisibility(View.GONE);
        }

        // The audio time is followed by a double quote character, so 12 is shown as 12".
        holder.voiceTime.setText(item.getAudioTime() + "\"");

        ViewGroup.LayoutParams lp = holder.voiceItemLayout.getLayoutParams();
        // Width grows linearly with audio time above the minimum, up to the maximum. With min 162,
        // max 756 and 30 seconds: 162 + 756 / 60 * 30 = 540 px. From 48 seconds on it is 756.
        lp.width = (int) Math.min(mMaxIItemWidth, mMinItemWidth + (mMaxIItemWidth / 60f * item.getAudioTime()));

        // Type 3 picks its animation frame by state, 2 giving left_voice_anim_1 and any other
        // left_voice_anim_4. Every other voice row takes right_voice_anim_4 and, for type 4, the
        // same state label as right text rows.
        if (item.getItemViewType() == 3) {
            //左
            if (item.getState() == 2) {
                holder.voiceAnimView.setBackgroundResource(R.drawable.left_voice_anim_1);
            } else {
                holder.voiceAnimView.setBackgroundResource(R.drawable.left_voice_anim_4);
            }

        } else {
            //右
            if (item.getItemViewType() == 4) {
                if (holder.msgTextState != null) {
                    if (item.getState() == 2) {
                        holder.msgTextState.setText("已读");
                        holder.msgTextState.setVisibility(View.VISIBLE);
                    } else if (item.getState() == 1) {
                        holder.msgTextState.setText("送达");
                        holder.msgTextState.setVisibility(View.VISIBLE);
                    } else {
                        holder.msgTextState.setVisibility(View.GONE);
                    }
                }
            }

            holder.voiceAnimView.setBackgroundResource(R.drawable.right_voice_anim_4);
        }

    }

    /**
     * System rows carry only a time label and HTML content, with no avatar or state label.
     */
    private void bindSysMsg(SysViewHolder holder, Message item, int position) {
        String msgTime = item.getTime();
        if (isShowMsgTime(item, position)) {
            holder.msgTime.setVisibility(View.VISIBLE);
            holder.msgTime.setText(DateUtils.getNewChatTime(msgTime));
        } else {
            holder.msgTime.setVisibility(View.GONE);
        }

        holder.msgText.setText(Html.fromHtml(item.getContent()));
    }

    /**
     * Decides whether a row shows its time by comparing it with the group anchor stored on the row
     * above: that message's previousTime, or its own time if that is empty. Each call also stores
     * this row's anchor so the next row can compare against it. For example, with times 10:00,
     * 10:03 and 10:07 bound in order, the second row's interval to 10:00 is 3, so it hides and
     * keeps 10:00; the third's is 7, so it shows and becomes the new anchor.
     */
    private boolean isShowMsgTime(Message item, int position) {
        boolean isShowTime = true;
        String msgTime = item.getTime();
        if (position > 0) {
            Message previousMessage = getItem(position - 1);
            String previousDate = previousMessage.getPreviousTime();
            if (StringUtils.isEmpty(previousDate)) {
                previousDate = previousMessage.getTime();
            }

            long timeInterval = DateUtils.getIntervalMinutes(msgTime, previousDate);

            // messages within 5 minutes of the group's first time share one time label
            if (timeInterval <= 5L) {
                isShowTime = false;
                item.setPreviousTime(previousDate);
            } else {
                item.setPreviousTime(msgTime);
            }
        } else {
            item.setPreviousTime(msgTime);
        }
        return isShowTime;
    }

    /**
     * Both views are used unchecked in bindSysMsg, so the system layout needs msg_time and
     * tv_text.
     */
    class SysViewHolder extends IViewHolder {

        public TextView msgTime;
        public TextView msgText;

        public SysViewHolder(View itemView) {
            super(itemView);
            msgTime = itemView.findViewById(R.id.msg_time);
            msgText = itemView.findViewById(R.id.tv_text);

        }
    }

    /**
     * Shared by the left and right text layouts. msgTextState and userImgView are null-checked
     * when binding, so a layout may leave them out, but msg_time and tv_text are required.
     */
    class TextViewHolder extends IViewHolder {

        public TextView msgTime;
        public TextView msgText;
        public TextView msgTextState;
        public ImageView userImgView;

        public TextViewHolder(View itemView) {
            super(itemView);
            msgTime = itemView.findViewById(R.id.msg_time);
            msgText = itemView.findViewById(R.id.tv_text);
            msgTextState = itemView.findViewById(R.id.tv_text_state);
            userImgView = itemView.findViewById(R.id.iv_user_img);
        }
    }

    /**
     * Shared by both voice layouts. msgTextState and userImgView are null-checked when binding,
     * while the time, duration, bubble layout and animation views are used directly and must
     * exist.
     */
    class VoiceViewHolder extends IViewHolder {

        public TextView msgTime;
        public TextView voiceTime;
        public RelativeLayout voiceItemLayout;
        public ImageView voiceAnimView;
        public ImageView userImgView;
        public TextView msgTextState;

        public VoiceViewHolder(View itemView) {
            super(itemView);

            msgTime = itemView.findViewById(R.id.msg_time);
            voiceTime = itemView.findViewById(R.id.tv_voice_time);
            voiceItemLayout = itemView.findViewById(R.id.rl_voice_item_layout);
            voiceAnimView = itemView.findViewById(R.id.id_voice_anim);
            userImgView = itemView.findViewById(R.id.iv_user_img);
            msgTextState = itemView.findViewById(R.id.tv_text_state);
        }
    }
}
