/*
 * Shows a service-plan purchase dialog: a swipeable pager of title and description pages with a
 * dot indicator, above a group of radio buttons with one button per plan entry. afterCreate wires
 * everything once the root view exists. The chosen button is kept in selectButton and carries two
 * tags, its badge id and its plan index, which the checked-change listener and the buy button read
 * back. Buying launches PayActivity with that index, dismisses the dialog and finishes the host
 * activity. getInstance hands out one shared instance.
 */
package com.lib.widget.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.finalteam.toolsfinal.StringUtils;

import com.lib.IApplication;
import com.lib.ui.activity.PayActivity;
import com.lib.utils.Tools;
import com.lib.widget.view.CircleIndicator;
import com.lib.widget.view.SuperscriptView;
import com.quavovan.lib.R;
import com.melmevio.base.ui.BaseDialogFragment;
import com.melmevio.base.widget.MyRadioGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 选择服务套餐的支付对话框
 */
public class PayDialog extends BaseDialogFragment {
    /**
     * Created on first request and then reused, which is why show checks whether the dialog is
     * already added before adding it.
     */
    private static PayDialog payDialog = null;
    /**
     * Index of the plan checked when the dialog opens; 1 selects the second entry.
     */
    private int selectIndex = 1;
    private RadioButton selectButton;
    public static PayDialog getInstance() {
        if (payDialog == null) {
            payDialog = new PayDialog();
        }
        return payDialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_dialog_layout;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Releasing the back key finishes the host activity. The event is reported as consumed
        // only when finishing throws, for example when no activity is attached; otherwise the
        // dialog still handles back itself.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean ret = false;
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    try {
                        getActivity().finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ret = true;
                    }
                }
                return ret;
            }
        });
        ViewPager viewPager = mRootView.findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        CircleIndicator indicator = mRootView.findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);

        String[] titleArray = IApplication.getInstance().getResources().getStringArray(R.array.pay_dialog_service_type);
        for (int i = 0; i < titleArray.length; i++) {
            // Buttons and badges are looked up by ids built from the index, so pay_item_0 pairs
            // with pay_item_superscript_0. An array entry with no matching button is skipped.
            String idName = "pay_item_" + i;
            String superscriptIdName = "pay_item_superscript_" + i;


            int id = getResources().getIdentifier(idName, "id", IApplication.getInstance().getPackageName());
            int superscriptId = getResources().getIdentifier(superscriptIdName, "id", IApplication.getInstance().getPackageName());

            final RadioButton btnPayItem = mRootView.findViewById(id);
            if (btnPayItem == null) {
                continue;
            }
            final boolean isCheck = i == selectIndex;
            btnPayItem.setChecked(isCheck);
            // tab_index holds the id of the matching badge and tag_position_id holds the plan
            // index; the change listener and the buy button read these back.
            btnPayItem.setTag(R.id.tab_index, superscriptId);
            btnPayItem.setTag(R.id.tag_position_id, i);

            SuperscriptView superscriptView = mRootView.findViewById(superscriptId);
            superscriptView.setVisibility(isCheck ? View.VISIBLE : View.GONE);

            if (isCheck) {
                selectButton = btnPayItem;
            }

            String text = titleArray[i];
            // The highlighted key runs up to and including the first 天, so "30天会员" gives "30天",
            // drawn at 20dp. Text without 天 makes indexOf return -1, which gives an empty key.
            String key = text.substring(0,text.indexOf("天")+ 1);
            btnPayItem.setText(StringUtils.setKeywordColor(text, null, key,Tools.dp2px(20f)));
        }

        final MyRadioGroup radioGroup = mRootView.findViewById(R.id.pay_item_group);
        radioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // The previous badge is hidden before the new one is shown. selectButton is null
                // only when no button matched selectIndex.
                if (selectButton != null) {
                    int id = (int) selectButton.getTag(R.id.tab_index);
                    SuperscriptView superscriptView = mRootView.findViewById(id);
                    superscriptView.setVisibility(View.GONE);
                }
                RadioButton btnPayItem = mRootView.findViewById(checkedId);
                int id = (int) btnPayItem.getTag(R.id.tab_index);
                SuperscriptView superscriptView = mRootView.findViewById(id);
                superscriptView.setVisibility(View.VISIBLE);
                selectButton = btnPayItem;
            }
        });
        final TextView btnClose = mRootView.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        final Button btnBuy = mRootView.findViewById(R.id.btn_buy);
        btnBuy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing happens when no plan is selected. The selected plan index is passed to
                // PayActivity as the payTypeIndex extra.
                if (selectButton != null) {
                    int payTypeIndex = (int) selectButton.getTag(R.id.tag_position_id);
                    Intent intent = new Intent(IApplication.getInstance(), PayActivity.class);
                    intent.putExtra("payTypeIndex",payTypeIndex);
                    startActivity(intent);
                    dismissAllowingStateLoss();
                    try {
                        getActivity().finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Pages come from getList. instantiateItem reads viewList directly, so it relies on getCount
     * having already built the list.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return getList().size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(getList().get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "title";
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }
    };

    private ArrayList<View> viewList;

    /**
     * The list is built once and cached, and later calls return the cached list even though they
     * re-read the array. Each entry must be "title-description" with exactly one hyphen. "A-B"
     * gives page title A and description B, while "A" or "A-B-C" is skipped, so there can be fewer
     * pages than entries.
     */
    private ArrayList<View> getList() {
        String[] titleArray = IApplication.getInstance().getResources().getStringArray(R.array.pay_dialog_title_array);
        if (viewList == null) {
            viewList = new ArrayList<View>();
            for (String title : titleArray) {
                String[] parts = title.split("-");
                if (parts.length != 2) continue;

                View view = View.inflate(IApplication.getInstance(), R.layout.pay_dialog_title_guide_item_layout, null);
                TextView titleView = view.findViewById(R.id.pay_title_view);
                titleView.setText(parts[0]);

                TextView titleDescView = view.findViewById(R.id.pay_title_desc_view);
                titleDescView.setText(parts[1]);

                viewList.add(view);
            }
        }
        return viewList;
    }

    /**
     * Any exception from dismissing, such as when the fragment is not attached, is logged and
     * swallowed.
     */
    @Override
    public void dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show(FragmentManager manager) {
        show(manager, "PayDialog");
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            try {
                // The dialog is shown only if it is not already added, removing or visible, so
                // repeated calls on the shared instance do not add it twice. If the normal show
                // throws IllegalStateException, for example after state has been saved, the dialog
                // is added through a transaction committed while allowing state loss.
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
        //通过反射清空子 FragmentManager
        try {
            // After the view is destroyed, the private child manager field of Fragment is cleared
            // by its name. If that field does not exist, the exception is logged and ignored.
            Field childFragmentManagerField = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManagerField.setAccessible(true);
            childFragmentManagerField.set(this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
