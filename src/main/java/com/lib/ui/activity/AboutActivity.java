/*
 * Shows the About screen: a toolbar whose back arrow finishes the activity, and a text view
 * showing the version name read from the manifest. BaseActivity drives the screen through
 * getLayoutId and afterCreate, and both head-menu hooks opt out.
 */
package com.lib.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.finalteam.toolsfinal.ManifestUtils;

import com.quavovan.lib.R;
import com.melmevio.base.ui.BaseActivity;

/**
 * 关于我们：应用名称和版本号
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.about_layout;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.activity_main_toolbar);
        toolbar.setTitle("关于我们");
        // The title is set before setSupportActionBar so the action bar picks it up when it takes
        // over the toolbar.
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView versionView = findViewById(R.id.tv_about_version);
        // The label is the prefix followed by versionName from the manifest, read at runtime so it
        // always matches the installed build.
        versionView.setText("版本 " + ManifestUtils.getVersionName(mContext));
    }

    /**
     * Both head-menu hooks opt out: false here, and an empty destroyHeadMenu below.
     */
    @Override
    protected boolean isShowHeadMenu() {
        return false;
    }

    @Override
    protected void destroyHeadMenu() {

    }
}
