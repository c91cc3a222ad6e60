/*
 * Holds a list of jobs for a RecyclerView and binds each one to a row showing its title, elapsed
 * time, salary, tags, company, place and an apply button. setList replaces the list and append
 * extends it, and each sends either a full refresh or a ranged insert notice. Tapping a row passes
 * its current position and job to the listener set with setOnItemClickListener. Tapping the apply
 * button sends an application request through the fragment given at construction and shows a
 * loading dialog while it runs. On success it marks the job applied and redraws only that row.
 */
package com.lib.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseApiResponse;
import cn.finalteam.toolsfinal.DateUtils;

import com.lib.http.ApiRequest;
import com.lib.http.MyBaseHttpRequestCallback;
import com.lib.http.model.Job;
import com.lib.http.model.Request.JobApplicationRequest;
import com.lib.widget.dialog.LoadingDialog;
import com.lib.widget.view.TagCloudView;
import com.quavovan.lib.R;
import com.melmevio.base.ui.BaseFragment;
import com.melmevio.base.widget.irecyclerview.IViewHolder;
import com.lib.constants.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 职位列表
 */
public class JobListAdapter extends RecyclerView.Adapter<JobListAdapter.ViewHolder> {
    private OnItemClickListener<Job> mOnItemClickListener;
    /**
     * The adapter's own list. setList and append copy the caller's jobs into it, so later changes
     * to the caller's list do not show up here.
     */
    private List<Job> listJob;
    /**
     * Used both to send the request and to reach the child fragment manager for the loading
     * dialog. When it is null the apply button does nothing.
     */
    private BaseFragment mFragment = null;

    public JobListAdapter(BaseFragment mFragment) {
        listJob = new ArrayList<>();
        this.mFragment = mFragment;
    }

    public void setOnItemClickListener(OnItemClickListener<Job> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setList(List<Job> list) {
        // The clear is not announced separately: with the list now empty, append sees a start of 0
        // and falls back to a full refresh.
        listJob.clear();
        append(list);
    }

    public void append(List<Job> list) {
        // The count before adding is where the new rows start. For example, 10 existing jobs plus
        // 5 new ones give an insert notice of 5 rows from position 10. An empty adapter or an
        // empty list gets a full refresh instead. The list passed in must not be null.
        int positionStart = getItemCount();
        int itemCount = list.size();
        listJob.addAll(list);
        if (positionStart > 0 && itemCount > 0) {
            notifyItemRangeInserted(positionStart, itemCount);
        } else {
            notifyDataSetChanged();
        }
    }

    public void remove(int pos) {
        // pos must be a valid index. The removal notice lets the rows after it shift up by one.
        listJob.remove(pos);
        notifyItemRemoved(pos);
    }

    public void clear() {
        listJob.clear();
        notifyDataSetChanged();
    }

    @Override
    public JobListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.job_list_item_layout, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because this holder is rebound to other rows
                // as the list scrolls. A row without one (removed, or the data changed before the
                // next layout) ignores the click.
                int position = holder.getIAdapterPosition();
                if (position < 0) {
                    return;
                }
                Job job = getItem(position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, job, v);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Job item = getItem(position);
        if (item != null) {
            holder.jobTitle.setText(item.getTitle());
            holder.jobTime.setText(DateUtils.getTimeInterval(item.getTime()));
            holder.jobSalary.setText(item.getSalary());
            holder.jobTag.setStrTags(item.getListTag());
            holder.jobCompany.setText(item.getCompany());
            holder.jobPlace.setText(item.getPlace());
            // Only the value 1 counts as applied. The enabled state and the text are set in both
            // branches so a reused holder does not keep the previous job's button state.
            if (item.getIsApplication() == 1) {
                holder.btnApplication.setEnabled(false);
                holder.btnApplication.setText("已申请");
            } else {
                holder.btnApplication.setEnabled(true);
                holder.btnApplication.setText("申请");
            }
            // The job from this bind is stored on the button, and the click handler reads it back
            // from the view.
            holder.btnApplication.setTag(R.id.tag_obj, item);
            // A new listener is attached on every bind and replaces the one left from the holder's
            // previous row.
            holder.btnApplication.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Job job = (Job) v.getTag(R.id.tag_obj);
                    if (mFragment != null) {
                        JobApplicationRequest request = new JobApplicationRequest(job.getId());
                        ApiRequest.getInstance(mFragment).jobApplication(request, new MyBaseHttpRequestCallback<BaseApiResponse>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                // The dialog is shown when the request starts and dismissed in
                                // onFinish. The dismiss allows state loss, so it can close even
                                // after the fragment's state has been saved.
                                LoadingDialog.getInstance().showLoading("正在加载....", mFragment.getChildFragmentManager());
                            }

                            @Override
                            public void onLogicSuccess(BaseApiResponse response) {
                                super.onLogicSuccess(response);
                                // Marks the job as applied locally and rebinds only that row, at
                                // its position now, so the button turns into the disabled "已申请"
                                // state without reloading the list.
                                job.setIsApplication(1);
                                notifyItemChanged(listJob.indexOf(job));
                            }

                            @Override
                            public void onLogicFailure(BaseApiResponse response) {
                                super.onLogicFailure(response);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                LoadingDialog.getInstance().dismissAllowingStateLoss();
                            }
                        });
                    }
                }
            });
        }
    }

    public Job getItem(int position) {
        // Throws for any position outside 0 to getItemCount() - 1, as ArrayList.get does.
        return listJob.get(position);
    }

    @Override
    public int getItemCount() {
        return listJob.size();
    }

    /**
     * Looks up the row's views once, when the row is inflated, so binding only has to set their
     * content.
     */
    static class ViewHolder extends IViewHolder {
        public TextView jobTitle, jobTime, jobSalary, jobCompany, jobPlace;
        public TagCloudView jobTag;
        public Button btnApplication;

        public ViewHolder(View view) {
            super(view);
            jobTitle = view.findViewById(R.id.job_title);
            jobTime = view.findViewById(R.id.job_time);
            jobSalary = view.findViewById(R.id.job_salary);
            jobTag = view.findViewById(R.id.job_tag);
            jobCompany = view.findViewById(R.id.job_company);
            jobPlace = view.findViewById(R.id.job_place);
            btnApplication = view.findViewById(R.id.job_application);
        }
    }
}
