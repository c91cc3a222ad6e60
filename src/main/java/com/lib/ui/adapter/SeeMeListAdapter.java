/*
 * Shows a list of SeeMe entries. Each row has an avatar, a joined name, company and job line, a
 * message, a job summary with the salary colored, and a relative time. Rows are loaded through
 * setList or append, which copy entries into the adapter's own list, and a tap resolves the row's
 * current position before calling the optional listener.
 */
package com.lib.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.toolsfinal.DateUtils;
import cn.finalteam.toolsfinal.StringUtils;

import com.bumptech.glide.Glide;
import com.ixvato.baselibrary.ImageLoaderManager;
import com.ixvato.baselibrary.ImageLoaderOptions;
import com.lib.http.model.Job;
import com.lib.http.model.SeeMe;
import com.quavovan.lib.R;
import com.melmevio.base.widget.irecyclerview.IViewHolder;
import com.lib.constants.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * getItemViewType is not overridden, so every row uses the one see_me_list_item_layout.
 */
public class SeeMeListAdapter extends RecyclerView.Adapter<SeeMeListAdapter.ViewHolder> {
    private List<SeeMe> listSeeMe = new ArrayList<>();
    private OnItemClickListener<SeeMe> mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener<SeeMe> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Clearing first makes append start at position 0, so a full refresh is sent.
     */
    public void setList(List<SeeMe> list) {
        listSeeMe.clear();
        append(list);
    }

    /**
     * A range insert is sent only when rows existed and the new list is non-empty; otherwise the
     * whole list is refreshed. With 5 rows and 2 new entries, positions 5 and 6 are reported
     * inserted. The list must not be null.
     */
    public void append(List<SeeMe> list) {
        int positionStart = getItemCount();
        int itemCount = list.size();
        listSeeMe.addAll(list);
        if (positionStart > 0 && itemCount > 0) {
            notifyItemRangeInserted(positionStart, itemCount);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * position must be in range, or List.remove throws before the removal is reported.
     */
    public void remove(int position) {
        listSeeMe.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Empties the list and refreshes fully, since no removed positions are tracked.
     */
    public void clear() {
        listSeeMe.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets its click listener once here, not in onBindViewHolder, so rebinding
        // never adds listeners.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.see_me_list_item_layout, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at creation, because holders
                // are reused for different rows. A row without one (removed, or the data changed
                // before the next layout) ignores the click.
                int position = holder.getIAdapterPosition();
                if (position < 0) {
                    return;
                }
                SeeMe seeMe = getItem(position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, seeMe, v);
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SeeMe item = getItem(position);
        if (item != null) {
            String imgUrl = item.getuImg();
            // The avatar is requested only for a non-empty URL. Otherwise a load still pending
            // for the recycled row is dropped and the default avatar shown.
            if (!StringUtils.isEmpty(imgUrl)) {
                ImageLoaderOptions op = new ImageLoaderOptions.Builder(holder.seeMeUserImg, imgUrl).imageRadiusDp(5).placeholder(R.drawable.common_default_avatar_big).build();
                ImageLoaderManager.getInstance().showImage(op);
            } else {
                Glide.clear(holder.seeMeUserImg);
                holder.seeMeUserImg.setImageResource(R.drawable.common_default_avatar_big);
            }

            // Non-empty name, company and job are joined with " | ". For example, name "A", an
            // empty company and job "B" give "A | B", and an empty name with company "C" gives "C".
            StringBuilder userInfoBuilder = new StringBuilder();
            String userName = item.getName();
            if (!StringUtils.isEmpty(userName)) {
                userInfoBuilder.append(userName);
            }

            String company = item.getuCompany();
            if (!StringUtils.isEmpty(company)) {
                userInfoBuilder.append(userInfoBuilder.length() > 0 ? " | " : "").append(company);
            }

            String uJob = item.getuJob();
            if (!StringUtils.isEmpty(uJob)) {
                userInfoBuilder.append(userInfoBuilder.length() > 0 ? " | " : "").append(uJob);
            }

            // An entry with all three parts empty shows empty text.
            holder.seeMeUserInfo.setText(userInfoBuilder);

            // The message is set as plain text, with no HTML parsing.
            holder.seeMeMsg.setText(item.getJobMsg());

            Job job = item.getJob();
            if (job != null) {
                // The job line is place, then salary, then only the first tag, each when present.
                // For example, place "P", salary "S" and tags [t1, t2] give "P | S | t1".
                StringBuilder jobInfoBuilder = new StringBuilder();
                if (!StringUtils.isEmpty(job.getPlace())) {
                    jobInfoBuilder.append(job.getPlace());
                }
                String salary = job.getSalary();
                if (!StringUtils.isEmpty(salary)) {
                    jobInfoBuilder.append(jobInfoBuilder.length() > 0 ? " | " : "").append(salary);
                }
                ArrayList<String> listTag = job.getListTag();
                if (listTag != null && listTag.size() > 0) {
                    jobInfoBuilder.append(jobInfoBuilder.length() > 0 ? " | " : "").append(listTag.get(0));
                }

                // After joining, StringUtils.setKeywordColor colors the salary text inside the
                // line #e90404; with no salary the plain string is shown.
                CharSequence jobInfo = jobInfoBuilder.toString();
                if (!StringUtils.isEmpty(salary)) {
                    jobInfo = StringUtils.setKeywordColor(jobInfo, null, salary, -1f, Color.parseColor("#e90404"));
                }
                holder.seeMeJobInfo.setText(jobInfo);
            } else {
                // A missing job clears the line so a recycled row does not show another entry's
                // job.
                holder.seeMeJobInfo.setText("");
            }

            String time = item.getTime();
            // The time is shown in the form DateUtils.getTimeInterval gives for it, not as the raw
            // string.
            holder.seeMeTime.setText(DateUtils.getTimeInterval(time));
        }
    }

    /**
     * Throws for a position outside the list, as ArrayList.get does.
     */
    public SeeMe getItem(int position) {
        return listSeeMe.get(position);
    }

    @Override
    public int getItemCount() {
        return listSeeMe.size();
    }

    /**
     * Caches the five row views found by id, so binding does no lookups; all five ids must exist
     * in the layout, since binding uses them unchecked.
     */
    static class ViewHolder extends IViewHolder {

        public ImageView seeMeUserImg;
        public TextView seeMeUserInfo;
        public TextView seeMeMsg;
        public TextView seeMeJobInfo;
        public TextView seeMeTime;

        public ViewHolder(View itemView) {
            super(itemView);
            seeMeUserImg = itemView.findViewById(R.id.see_me_user_img);
            seeMeUserInfo = itemView.findViewById(R.id.see_me_user_info);
            seeMeMsg = itemView.findViewById(R.id.see_me_msg);
            seeMeJobInfo = itemView.findViewById(R.id.see_me_job_info);
            seeMeTime = itemView.findViewById(R.id.see_me_time);
        }
    }
}
