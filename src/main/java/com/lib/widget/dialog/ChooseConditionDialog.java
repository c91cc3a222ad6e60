/*
 * Bottom selection dialog for one profile condition. newInstance stores the type, and an optional
 * age, in the arguments and keeps the listener in a field. afterCreate reads them back to set the
 * title and to show either a list of id/name options or, for AGE, a number picker spanning 18 to
 * 65 with a Complete button. Picking an item, Complete and Cancel all go through close. close
 * hides the root view, hands the choice (null for Cancel) to the listener and dismisses with state
 * loss allowed. show adds the fragment only when it is not already added, and falls back to a
 * state-loss commit if the normal show throws IllegalStateException.
 */
package com.lib.widget.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.toolsfinal.StringUtils;

import com.lib.IApplication;
import com.lib.http.model.IdNamePair;
import com.lib.utils.Tools;
import com.lib.utils.UserInfoTools;
import com.lib.widget.pickerView.PickerView;
import com.quavovan.lib.R;
import com.melmevio.base.ui.BaseDialogFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 选择条件框
 */

public class ChooseConditionDialog extends BaseDialogFragment {

    /**
     * Argument keys; the age key is left out when no preset age was given.
     */
    private final String KEY_CONDITIONTYPE = "conditionType";
    private final String KEY_AGE = "age";
    //选择年龄时保存当前选中的年龄
    private int mAge = 0;
    /**
     * Held in a field rather than in the arguments, so a fragment recreated by the system has a
     * null listener and close then only dismisses.
     */
    private OnItemListener listener;

    /**
     * Passes age -1, so no age is stored in the arguments.
     */
    public ChooseConditionDialog newInstance(UserInfoTools.UserInfoType userInfoType, OnItemListener onItemListener) {
        return newInstance(userInfoType, onItemListener, -1);
    }

    public ChooseConditionDialog newInstance(UserInfoTools.UserInfoType userInfoType, OnItemListener onItemListener, int age) {
        ChooseConditionDialog dialog = new ChooseConditionDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_CONDITIONTYPE, userInfoType);
        // Only a positive age is stored; 0 or -1 leaves the key out.
        if (age > 0) {
            bundle.putInt(KEY_AGE, age);
        }
        dialog.setArguments(bundle);
        dialog.listener = onItemListener;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.PickerViewTheme);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_info_selection_layout;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        LinearLayout mainLayout = mRootView.findViewById(R.id.main_layout);
        ListView listView = mRootView.findViewById(R.id.list_item_view);
        // The arguments must hold a type as newInstance stores it; a null type makes the switch
        // throw.
        UserInfoTools.UserInfoType type = (UserInfoTools.UserInfoType) getArguments().getSerializable(KEY_CONDITIONTYPE);
        String title = "";
        ArrayList<IdNamePair> list = null;
        switch (type) {
            case GENDER:
                //性别选择框
                title = String.format(loadString(R.string.str_condition_title_format), loadString(R.string.str_gender));
                list = createGender();
                break;
            case AGE: {
                //年龄选择框
                listView.setVisibility(View.GONE);
                title = String.format(loadString(R.string.str_condition_title_format), loadString(R.string.str_birthday));
                RelativeLayout ageLayout = mRootView.findViewById(R.id.age_picker_layout);
                ageLayout.setVisibility(View.VISIBLE);
                PickerView pickerView = mRootView.findViewById(R.id.age_picker);
                String[] ageArray = getAgeData();
                // Unselected entries are drawn at size 18 in warm grey, and the selected one at
                // size 20 in black.
                pickerView.setDefaultTextInfo(18, IApplication.getInstance().getResources().getColor(R.color
                        .warm_grey));
                pickerView.setSelectorTextInfo(20, IApplication.getInstance().getResources().getColor(R.color
                        .black_333));
                // Picker indexes 0 to 47 map onto the displayed ages 18 to 65.
                pickerView.setMaxValue(ageArray.length - 1);
                pickerView.setMinValue(0);
                pickerView.setDisplayedValues(ageArray);
                pickerView.setFocusable(true);
                pickerView.setFocusableInTouchMode(true);
                pickerView.setEditTextInput(false);
                pickerView.setOnValueChangedListener(new PickerView.OnValueChangeListener() {
                    @Override
                    public void onValueChange(PickerView picker, int oldVal, int newVal) {
                        // Turns a picker index into an age: index 7 gives 25.
                        mAge = newVal + 18;
                    }
                });
                // getInt returns 0 when the key is absent, so no preselection happens then. The age
                // is turned into its picker index: 25 -> index 7.
                int age = getArguments().getInt(KEY_AGE);
                if (age > 0) {
                    pickerView.setValue(age - 18);
                }
                // Sets mAge from the picker's current value so Complete returns an age even if the
                // user never scrolls.
                mAge = pickerView.getValue() + 18;
                break;
            }
            case DIPLOMA:
                //学历选择框
                title = String.format(loadString(R.string.str_condition_title_format), loadString(R.string.str_diploma));
                list = createDiploma();
                break;
            case WORK:
                //工作选择框
                title = String.format(loadString(R.string.str_condition_title_format), loadString(R.string.str_work_type));
                list = createWork();
                break;
            case SALARY:
                //月薪选择框
                title = String.format(loadString(R.string.str_condition_title_format), loadString(R.string.str_salary));
                list = createSalary();
                break;
            case YEARS:
                //工作年限选择框
                title = String.format(loadString(R.string.str_condition_title_format), loadString(R.string.str_years));
                list = createYears();
                break;
        }
        // Cancel closes with null, telling the listener that nothing was chosen.
        TextView cancel = mRootView.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close(null);
            }
        });
        // The title view keeps its layout text unless a case produced a title.
        if (!StringUtils.isEmpty(title)) {
            TextView titleView = mRootView.findViewById(R.id.text_condition_title);
            titleView.setText(title);
        }
        // Age mode swaps Cancel for Complete, which returns an IdNamePair whose id is the age and
        // whose name is the age followed by 岁.
        if (type == UserInfoTools.UserInfoType.AGE) {
            cancel.setVisibility(View.GONE);
            TextView complete = mRootView.findViewById(R.id.btn_complete);
            complete.setVisibility(View.VISIBLE);
            complete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IdNamePair item = new IdNamePair();
                    item.setId(mAge);
                    item.setName(mAge + "岁");
                    close(item);
                }
            });
        } else {
            // With a null or empty list no adapter is set, so nothing can be picked and only
            // Cancel closes the dialog.
            if (list != null && list.size() > 0) {
                int size = list.size();
                //超过8项时限制列表高度
                if (size > 8) {
                    ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
                    if (layoutParams != null) {
                        // Caps the list at seven 50dp rows: nine or more items give 350dp
                        // converted by dp2px, while eight or fewer keep the layout height.
                        layoutParams.height = Tools.dp2px(50) * 7;
                    }
                }
                ConditionAdapter adapter = new ConditionAdapter(list);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // The tapped row's pair is returned to the listener through close.
                        IdNamePair item = adapter.getItem(position);
                        close(item);
                    }
                });
            }
        }

        // The slide-up animation is set on the main layout after its content has been filled.
        Animation anim = AnimationUtils.loadAnimation(IApplication.getInstance(), R.anim.choose_condition_up_anim);
        mainLayout.setAnimation(anim);
    }

    private String loadString(int resId) {
        return IApplication.getInstance().getString(resId);
    }

    /**
     * Gender choices are built locally: id 0 is 女 and id 1 is 男.
     */
    private ArrayList<IdNamePair> createGender() {
        ArrayList<IdNamePair> list = new ArrayList<>();
        IdNamePair item = new IdNamePair();
        item.setId(0);
        item.setName("女");
        list.add(item);
        item = new IdNamePair();
        item.setId(1);
        item.setName("男");
        list.add(item);
        return list;
    }

    /**
     * Builds 48 strings from "18" to "65"; index i shows age 18 + i, matching the +18 and -18
     * offsets used with the picker.
     */
    private String[] getAgeData() {
        String[] ageArray = new String[48];
        for (int i = 0, age = 18; i < ageArray.length; i++, age++) {
            ageArray[i] = String.valueOf(age);
        }
        return ageArray;
    }

    private ArrayList<IdNamePair> createDiploma() {
        return UserInfoTools.getList(UserInfoTools.UserInfoType.DIPLOMA);
    }

    private ArrayList<IdNamePair> createWork() {
        return UserInfoTools.getList(UserInfoTools.UserInfoType.WORK);
    }

    private ArrayList<IdNamePair> createSalary() {
        return UserInfoTools.getList(UserInfoTools.UserInfoType.SALARY);
    }

    private ArrayList<IdNamePair> createYears() {
        return UserInfoTools.getList(UserInfoTools.UserInfoType.YEARS);
    }

    /**
     * Hides the root view, then notifies the listener, then dismisses. The listener gets null on
     * Cancel.
     */
    private void close(IdNamePair data) {
        mRootView.setVisibility(View.GONE);
        if (listener != null) {
            listener.onItem(data);
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // Dismissing with state loss allowed avoids a throw when the dialog closes after state is
        // saved; if it fails anyway, plain dismiss is tried.
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            super.dismiss();
        }
    }

    /**
     * Uses the tag "dialog" and does nothing when the fragment is already added.
     */
    public void show(FragmentManager fragmentManager) {
        if (!isAdded()) {
            this.show(fragmentManager, "dialog");
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            try {
                // The guard stops a second show. If show throws IllegalStateException, the
                // fragment is added in a transaction committed with state loss allowed; any other
                // exception is only logged, and the dialog is not shown.
                if (!isAdded() && !isRemoving() && !isVisible()) {
                    super.show(manager, tag);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                if (!isAdded() && !isRemoving() && !isVisible()) {
                    FragmentTransaction ft = manager.beginTransaction();
                    ft.add(this, tag);
                    ft.commitAllowingStateLoss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Sets the support Fragment's private mChildFragmentManager field to null by
            // reflection; if the field is missing or not accessible, the exception is only logged.
            Field childFragmentManagerField = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManagerField.setAccessible(true);
            childFragmentManagerField.set(this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the chosen pair, or null when the user cancels.
     */
    public interface OnItemListener {
        void onItem(IdNamePair data);
    }

    /**
     * Copies the given list into its own, so later changes to the caller's list do not appear; the
     * list passed in must not be null.
     */
    public class ConditionAdapter extends BaseAdapter {

        private ArrayList<IdNamePair> listItem = new ArrayList<>();

        public ConditionAdapter(ArrayList<IdNamePair> data) {
            listItem.clear();
            listItem.addAll(data);
        }

        @Override
        public int getCount() {
            return listItem != null ? listItem.size() : 0;
        }

        @Override
        public IdNamePair getItem(int position) {
            // Returns null only when the list is empty; an out-of-range position on a non-empty
            // list throws.
            return getCount() > 0 ? listItem.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row view is inflated and tagged with its holder once, then reused through the tag
            // when the list recycles it.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(IApplication.getInstance(), R.layout.condition_item_layout, null);
                holder.item = convertView.findViewById(R.id.condition_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            IdNamePair item = getItem(position);
            if (item != null) {
                String name = item.getName();
                holder.item.setText(name);
            }
            return convertView;
        }

        class ViewHolder {
            private TextView item;
        }
    }

}
