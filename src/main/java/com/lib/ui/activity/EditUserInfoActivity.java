/*
 * Screen for editing one text value. It prefills an input from the launching intent's
 * "introduction" extra; on confirm, it sends the trimmed text as an "editUserName" Apollo event
 * and closes. afterCreate sets title before building the toolbar and description text, because
 * both embed it.
 */
package com.lib.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.finalteam.toolsfinal.StringUtils;

import com.lib.utils.Tools;
import com.quavovan.lib.R;
import com.melmevio.base.ui.BaseActivity;
import com.lsxiao.apollo.core.Apollo;

/**
 * 编辑多项内容, 文字方式
 */

public class EditUserInfoActivity extends BaseActivity {
    /**
     * Read by initActionBar and initView; afterCreate always sets it to the name label first, so
     * the empty default is never shown.
     */
    private String title = "";

    @Override
    protected int getLayoutId() {
        return R.layout.edit_user_info_layout;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        title = "姓名";
        initActionBar();
        initView();
    }

    @Override
    protected boolean isShowHeadMenu() {
        // Returns false because this screen shows no header menu, so destroyHeadMenu has nothing
        // to release.
        return false;
    }

    @Override
    protected void destroyHeadMenu() {

    }

    public void initActionBar(){
        Toolbar toolbar = findViewById(R.id.activity_main_toolbar);
        toolbar.setTitle("编辑"+title);

        setSupportActionBar(toolbar);//将工具栏赋值给父类

        //设置默认的左按钮事件,(返回箭头按钮)
        toolbar.setNavigationIcon(R.drawable.arrow_back);//设置返回图标
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The back arrow closes without emitting anything, so any typed edit is discarded.
                finish();
            }
        });
    }

    private void initView(){
        final EditText editIntroduction = findViewById(R.id.edit_introduction);
        editIntroduction.setText(getIntent().getStringExtra("introduction"));

        TextView eidtDescView = findViewById(R.id.text_edit_desc);
        // The format string receives title, so the description reads with the same label as the
        // toolbar.
        eidtDescView.setText(String.format(getString(R.string.str_edit_user_info_desc_format), title));

        Button btnComplete = findViewById(R.id.btn_complete);
        btnComplete.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Trimming comes first, so whitespace-only input counts as empty: "  Tom " is sent
                // as "Tom", while "   " shows the prompt toast and keeps the screen open.
                String content = editIntroduction.getText().toString().trim();
                if (!StringUtils.isEmpty(content)){
                    // The keyboard is hidden while the input still exists; then the value is
                    // emitted and the screen closes.
                    Tools.hideSystemSoftInputKeyboard(editIntroduction);
                    Apollo.emit("editUserName", content);
                    finish();
                }else {
                    Tools.showToast("请设置内容");
                }
            }
        });
    }
}
