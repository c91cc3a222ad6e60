/*
 * Edits the personal introduction for RegisterActivity. The text in the "introduction" extra
 * prefills the editor. A counter shows the current length against 50 with the length highlighted,
 * and the introduction field mirrors every edit. The complete button sends the text through the
 * Apollo "userIntroduction" event, which RegisterActivity.onUserIntroductionEvent receives, and
 * closes the screen. An empty text only shows a toast and keeps the screen open.
 */
package com.lib.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.finalteam.toolsfinal.StringUtils;

import com.lib.utils.Tools;
import com.quavovan.lib.R;
import com.melmevio.base.ui.BaseActivity;
import com.lsxiao.apollo.core.Apollo;

public class SetIntroductionActivity extends BaseActivity {

    /**
     * Mirrors the editor text: set at prefill and on every change. It is the value that the
     * complete button checks and sends.
     */
    private String introduction = "";

    @Override
    protected int getLayoutId() {
        return R.layout.introduction_layout;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initActionBar();
        initView();
    }

    @Override
    protected boolean isShowHeadMenu() {
        return false;
    }

    @Override
    protected void destroyHeadMenu() {

    }

    public void initActionBar() {
        Toolbar toolbar = findViewById(R.id.activity_main_toolbar);
        toolbar.setTitle(R.string.str_introduction_title);
        this.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initView() {
        final TextView textNum = findViewById(R.id.text_num);

        final EditText editIntroduction = findViewById(R.id.edit_introduction);
        // A missing extra gives null, which TextView shows as empty text, so introduction then
        // starts as an empty string.
        editIntroduction.setText(getIntent().getStringExtra("introduction"));
        introduction = editIntroduction.getText().toString();
        int textLength = editIntroduction.getText().length();
        // Example: a 12-character prefill gives "12/50" with "12" coloured bright_blue. This code
        // only displays the 50 and does not trim the text.
        CharSequence text =  StringUtils.setKeywordColor(textLength+"/50",null,textLength+"",-1,getResources().getColor(R.color.bright_blue));
        textNum.setText(text);

        editIntroduction.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Kept current on every change, so the complete button never has to read the
                // EditText itself.
                introduction = s.toString();
                int textLength = introduction.length();
                String textNumStr =  textLength+"/50";
                CharSequence text = StringUtils.setKeywordColor(textNumStr,null,textLength+"",-1,getResources().getColor(R.color.bright_blue));
                textNum.setText(text);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        Button btnComplete = findViewById(R.id.btn_complete);
        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only non-empty text is sent. No setResult is made, so RegisterActivity receives
                // the text through the event rather than an activity result.
                if(!StringUtils.isEmpty(introduction)) {
                    Tools.hideSystemSoftInputKeyboard(editIntroduction);
                    Apollo.emit("userIntroduction",introduction);
                    finish();
                } else {
                    Tools.showToast("请填写个人简介");
                }
            }
        });
    }


}
