/*
 * Collects a new user's registration profile and submits it. Five fields are chosen through
 * ChooseConditionDialog pickers, and each picked id is stored as a view tag under R.id.tag_obj.
 * The name comes from an EditText. The introduction is written in SetIntroductionActivity and
 * comes back through the Apollo "userIntroduction" event. The complete button reads those tags and
 * texts in a fixed order, stops at the first missing one with a toast, then sends a
 * RegisterRequest with the current upload location. On success it opens HomeActivity, emits
 * "closeActivity" naming RegisterGuideActivity, and finishes itself.
 */
package com.lib.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.toolsfinal.StringUtils;
import cn.finalteam.toolsfinal.logger.ILogger;

import com.lib.IApplication;
import com.lib.http.ApiRequest;
import com.lib.http.MyBaseHttpRequestCallback;
import com.lib.http.model.IdNamePair;
import com.lib.http.model.LocationInfo;
import com.lib.http.model.Request.RegisterRequest;
import com.lib.http.model.Response.LoginResponse;
import com.lib.utils.Tools;
import com.lib.utils.UserInfoTools;
import com.lib.widget.dialog.ChooseConditionDialog;
import com.lib.widget.dialog.LoadingDialog;
import com.quavovan.lib.R;
import com.melmevio.base.ui.BaseActivity;
import com.melmevio.base.util.PreferencesTools;
import com.lsxiao.apollo.core.Apollo;
import com.lsxiao.apollo.core.annotations.Receive;

public class RegisterActivity extends BaseActivity {

    /**
     * Kept as a field, unlike the other inputs, because onUserIntroductionEvent writes the
     * returned text into it outside initView.
     */
    private TextView textIntroduction;

    /**
     * Passed to startActivityForResult when opening SetIntroductionActivity. That activity never
     * sets a result; the edited text comes back through the "userIntroduction" event instead.
     */
    private final int INTRODUCTION_REQUESTCODE = 1000;

    @Override
    protected int getLayoutId() {
        return R.layout.register_layout;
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

    /**
     * Installs the toolbar as the support action bar with its title hidden. Unlike the other
     * screens, no navigation icon or back handler is set here.
     */
    public void initActionBar() {
        Toolbar toolbar = findViewById(R.id.activity_main_toolbar);
        this.setSupportActionBar(toolbar);

        ActionBar actionbar = getSupportActionBar();
        if(actionbar != null) {
            actionbar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Overridden without calling super, so the back key does nothing. In this class finish() is
     * called only after a successful register.
     */
    @Override
    public void onBackPressed() {

    }


    private void initView() {


        TextView regNearbyWorkNum = findViewById(R.id.reg_nearby_work_num);
        // The figure shown is a random value from Tools.getRandomInt(300, 1000) on each creation,
        // not data from the server.
        regNearbyWorkNum.setText(String.valueOf(Tools.getRandomInt(300,1000)));

       // Final so the listeners below can use it: submit reads the name from it, and the
       // introduction row uses it to hide the keyboard.
       final EditText editName = findViewById(R.id.edit_name);


        //性别
        final TextView textGender = findViewById(R.id.text_gender);
        ((ViewGroup)textGender.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener sits on the label's parent, so a tap anywhere on the row opens the
                // gender picker.
                new ChooseConditionDialog()
                        .newInstance(UserInfoTools.UserInfoType.GENDER, new ChooseConditionDialog.OnItemListener() {
                            @Override
                            public void onItem(IdNamePair idNamePair) {
                                // A null pick leaves the row unchanged, so its tag stays null and
                                // submit stops at the gender check. Otherwise the id goes into the
                                // tag that submit reads, the name is displayed, and the colour
                                // turns black_333.
                                if(idNamePair != null) {
                                    textGender.setTag(R.id.tag_obj,idNamePair.getId());
                                    textGender.setText(idNamePair.getName());
                                    textGender.setTextColor(getResources().getColor(R.color.black_333));
                                }
                            }
                        }).show(getSupportFragmentManager());
            }
        });

        //年龄
        final TextView textBirthday = findViewById(R.id.text_birthday);
        ((ViewGroup)textBirthday.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ChooseConditionDialog()
                        .newInstance(UserInfoTools.UserInfoType.AGE, new ChooseConditionDialog.OnItemListener() {
                            @Override
                            public void onItem(IdNamePair idNamePair) {
                                // Same pattern as gender: the AGE picker's id becomes the tag that
                                // submit casts to age.
                                if(idNamePair != null) {
                                    textBirthday.setTag(R.id.tag_obj,idNamePair.getId());
                                    textBirthday.setText(idNamePair.getName());
                                    textBirthday.setTextColor(getResources().getColor(R.color.black_333));
                                }
                            }
                        }).show(getSupportFragmentManager());
            }
        });


        //学历
        final TextView textDiploma = findViewById(R.id.text_diploma);
        ((ViewGroup)textDiploma.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ChooseConditionDialog()
                        .newInstance(UserInfoTools.UserInfoType.DIPLOMA, new ChooseConditionDialog.OnItemListener() {
                            @Override
                            public void onItem(IdNamePair idNamePair) {
                                // The DIPLOMA picker's id is stored for submit to read as
                                // diplomaId.
                                if(idNamePair != null) {
                                    textDiploma.setTag(R.id.tag_obj,idNamePair.getId());
                                    textDiploma.setText(idNamePair.getName());
                                    textDiploma.setTextColor(getResources().getColor(R.color.black_333));
                                }
                            }
                        }).show(getSupportFragmentManager());
            }
        });


        //工作类型
        final TextView textWorkType = findViewById(R.id.text_work_type);
        ((ViewGroup)textWorkType.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ChooseConditionDialog()
                        .newInstance(UserInfoTools.UserInfoType.WORK, new ChooseConditionDialog.OnItemListener() {
                            @Override
                            public void onItem(IdNamePair idNamePair) {
                                // The WORK picker's id is stored for submit to read as workId.
                                if(idNamePair != null) {
                                    textWorkType.setTag(R.id.tag_obj,idNamePair.getId());
                                    textWorkType.setText(idNamePair.getName());
                                    textWorkType.setTextColor(getResources().getColor(R.color.black_333));
                                }
                            }
                        }).show(getSupportFragmentManager());
            }
        });



        //期望薪资
        final TextView textSalary = findViewById(R.id.text_salary);
        ((ViewGroup)textSalary.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ChooseConditionDialog()
                        .newInstance(UserInfoTools.UserInfoType.SALARY, new ChooseConditionDialog.OnItemListener() {
                            @Override
                            public void onItem(IdNamePair idNamePair) {
                                // The SALARY picker's id is stored for submit to read as salaryId.
                                if(idNamePair != null) {
                                    textSalary.setTag(R.id.tag_obj,idNamePair.getId());
                                    textSalary.setText(idNamePair.getName());
                                    textSalary.setTextColor(getResources().getColor(R.color.black_333));
                                }
                            }
                        }).show(getSupportFragmentManager());
            }
        });

        //个人介绍
        textIntroduction = findViewById(R.id.text_introduction);
        ((ViewGroup)textIntroduction.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard raised by the name field before switching to the editor
                // screen.
                Tools.hideSystemSoftInputKeyboard(editName);
                Intent intent = new Intent(mContext,SetIntroductionActivity.class);
                // The current introduction is passed so the editor opens prefilled with any text
                // already returned from an earlier edit.
                intent.putExtra("introduction",textIntroduction.getText());
                startActivityForResult(intent,INTRODUCTION_REQUESTCODE);
            }
        });


        //完成注册按钮提交
        Button btnComplete = findViewById(R.id.btn_complete);
        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //1.姓名
                String name = editName.getText().toString();
                // Checks run in a fixed order: name, gender, age, diploma, work type, salary,
                // introduction. The first failure shows its toast and returns before anything is
                // sent. For example, a filled name with no gender picked stops at the gender
                // check.
                if(StringUtils.isEmpty(name)) {
                    Tools.showToast("请填写姓名");
                    return;
                }
                //2.性别
                Object objGender = textGender.getTag(R.id.tag_obj);
                if(objGender == null) {
                    Tools.showToast("请选择性别");
                    return;
                }
                // The cast unboxes the id that the picker callback stored with setTag.
                int gender = (int) objGender;
                //3.年龄
                Object objAge = textBirthday.getTag(R.id.tag_obj);
                if(objAge == null) {
                    Tools.showToast("请选择年龄");
                    return;
                }
                int age = (int)objAge;
                //4.学历
                Object ojbDiploma = textDiploma.getTag(R.id.tag_obj);
                if(ojbDiploma == null) {
                    Tools.showToast("请选择学历");
                    return;
                }
                int diplomaId = (int) ojbDiploma;
                //5.工作类型
                Object objWorkType = textWorkType.getTag(R.id.tag_obj);
                if(objWorkType == null) {
                    Tools.showToast("请选择工作类型");
                    return;
                }
                int workId = (int) objWorkType;
                //6.期望薪资
                Object objSalary = textSalary.getTag(R.id.tag_obj);
                if(objSalary == null) {
                    Tools.showToast("请选择期望薪资");
                    return;
                }
                int salaryId = (int) objSalary;
                //7.个人简介
                String introduction  = textIntroduction.getText().toString();
                // In this class the introduction text is set only by onUserIntroductionEvent, so
                // this fails until the editor has returned some text.
                if(StringUtils.isEmpty(introduction)) {
                    Tools.showToast("请填写个人简介");
                    return;
                }

                //先置空一下
                PreferencesTools.getInstance().putString("token","");

                // Reached only after every check passes, so the token above is blanked only when a
                // request is actually sent. The location is whatever IApplication currently holds
                // for upload.
                LocationInfo locationInfo = IApplication.getInstance().getUploadLocation();
                RegisterRequest request = new RegisterRequest(name,gender,age,diplomaId,workId,salaryId,introduction,locationInfo);
                ApiRequest.getInstance(RegisterActivity.this).register(request, new MyBaseHttpRequestCallback<LoginResponse>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shown for the duration of the request and dismissed in onFinish. Using
                        // dismissAllowingStateLoss lets the dismiss go through even after the
                        // activity state has been saved.
                        LoadingDialog.getInstance().showLoading("正在加载....",getSupportFragmentManager());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialog.getInstance().dismissAllowingStateLoss();
                    }

                    @Override
                    public void onLogicSuccess(LoginResponse loginResponse) {
                        super.onLogicSuccess(loginResponse);
                        Intent intent = new Intent(mContext,HomeActivity.class);
                        // putExtras copies every extra this activity was started with onto the
                        // HomeActivity intent, forwarding them unchanged.
                        intent.putExtras(getIntent());
                        startActivity(intent);
                        // Any "closeActivity" receiver whose simple class name equals
                        // RegisterGuideActivity's can finish itself;
                        // SettingActivity.onCloseActivityEvent shows that matching rule.
                        Apollo.emit("closeActivity",RegisterGuideActivity.class.getSimpleName());
                        finish();
                    }

                    @Override
                    public void onLogicFailure(LoginResponse loginResponse) {
                        // Only the base failure handling runs. The form keeps its values, so the
                        // user can tap complete again.
                        super.onLogicFailure(loginResponse);
                    }
                });
            }
        });

    }


    @Receive("updateLocation")
    public void onEvent(boolean isUpdate){
        // Only logs the outcome of a location update. The register request reads the location from
        // IApplication at submit time instead.
        if(isUpdate) {
            ILogger.d("定位成功 ");
        }  else {
            ILogger.d("定位失败 ");
        }
    }


    @Receive("userIntroduction")
    public void onUserIntroductionEvent(String introduction){
        // Guards against the event arriving before initView has assigned the field.
        if(textIntroduction != null) {
            textIntroduction.setText(introduction);
            TextView textIntroductionTitle = findViewById(R.id.text_introduction_title);
            // The cast requires the title's layout params to be RelativeLayout params. The top
            // margin becomes 14dp, converted to pixels by Tools.dp2px.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textIntroductionTitle.getLayoutParams();
            params.topMargin = Tools.dp2px(14);
            textIntroductionTitle.setLayoutParams(params);
            TextView textEdit = findViewById(R.id.text_edit);
            // text_edit is hidden and the introduction text is shown in its place.
            textEdit.setVisibility(View.GONE);
            textIntroduction.setVisibility(View.VISIBLE);
        }
    }


}
