/*
 * Shows the current user's profile and lets each field be edited. Values are read once from the
 * application's current user into the layout, and each row is wired to a chooser dialog, another
 * activity or an event handler. Every edit updates its text view at once and then sends a
 * ModifyInfoRequest that sets only that field. A successful response replaces the application's
 * current user with the user the server returns. Tapping the avatar opens a single-image gallery
 * with a square crop; the cropped file is shown, uploaded, and the returned image is stored on the
 * current user. All view lookups go through mRootView, so they only work after the base class has
 * inflated the layout.
 */
package com.lib.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.RxGalleryListener;
import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener;
import cn.finalteam.toolsfinal.StringUtils;

import com.ixvato.baselibrary.ImageLoaderManager;
import com.ixvato.baselibrary.ImageLoaderOptions;
import com.lib.IApplication;
import com.lib.http.ApiRequest;
import com.lib.http.MyBaseHttpRequestCallback;
import com.lib.http.model.IdNamePair;
import com.lib.http.model.Image;
import com.lib.http.model.Request.ModifyInfoRequest;
import com.lib.http.model.Request.UploadImgRequest;
import com.lib.http.model.Response.ModifyInfoResponse;
import com.lib.http.model.Response.UploadImgResponse;
import com.lib.http.model.User;
import com.lib.ui.activity.EditUserInfoActivity;
import com.lib.ui.activity.HomeActivity;
import com.lib.ui.activity.SetIntroductionActivity;
import com.lib.ui.activity.SettingActivity;
import com.lib.ui.activity.VerifyMobileActivity;
import com.lib.utils.Tools;
import com.lib.utils.UserInfoTools;
import com.lib.widget.dialog.ChooseConditionDialog;
import com.lib.widget.dialog.LoadingDialog;
import com.quavovan.lib.R;
import com.melmevio.base.ui.BaseFragment;
import com.lsxiao.apollo.core.annotations.Receive;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;

/**
 * 我的
 *
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {


    @Override
    protected int getLayoutId() {
        return R.layout.my_layout;
    }


    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Without this flag the host never calls onCreateOptionsMenu or onOptionsItemSelected for
        // this fragment, so the settings button would not appear.
        setHasOptionsMenu(true);
        initActionBar();

        initView();
    }

    @Override
    protected void onVisible(boolean isInit) {

    }

    public void initActionBar() {
        // The cast requires the hosting activity to be HomeActivity; any other host throws
        // ClassCastException when the action bar is set.
        Toolbar toolbar = mRootView.findViewById(R.id.activity_main_toolbar);
        toolbar.setTitle(R.string.str_my_title);
        ((HomeActivity) getActivity()).setSupportActionBar(toolbar);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated before super is called, so the toolbar gets the settings item from
        // toolbar_menu.
        inflater.inflate(R.menu.toolbar_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the settings item is handled here; other items and the settings item both end with
        // the result of super.
        if (item.getItemId() == R.id.btn_setting) {
            Intent intent = new Intent(mContext, SettingActivity.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * The avatar click is wired first, then the nine rows share this fragment as their click
     * listener, and onClick tells them apart by view id; bindViewData runs last to fill the texts.
     */
    private void initView() {
        setUserImg();

        LinearLayout nameLayout = mRootView.findViewById(R.id.name_layout);
        LinearLayout genderLayout = mRootView.findViewById(R.id.gender_layout);
        LinearLayout birthdayLayout = mRootView.findViewById(R.id.birthday_layout);
        LinearLayout diplomaLayout = mRootView.findViewById(R.id.diploma_layout);
        LinearLayout workTypeLayout = mRootView.findViewById(R.id.work_type_layout);
        LinearLayout workYearLayout = mRootView.findViewById(R.id.work_year_layout);
        LinearLayout salaryLayout = mRootView.findViewById(R.id.salary_layout);
        LinearLayout mobileLayout = mRootView.findViewById(R.id.mobile_layout);
        LinearLayout introductionLayout = mRootView.findViewById(R.id.introduction_layout);

        nameLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        diplomaLayout.setOnClickListener(this);
        workTypeLayout.setOnClickListener(this);
        workYearLayout.setOnClickListener(this);
        salaryLayout.setOnClickListener(this);
        mobileLayout.setOnClickListener(this);
        introductionLayout.setOnClickListener(this);

        bindViewData();
    }


    /**
     * 加载界面
     */
    private void bindViewData() {
        // If there is no current user, every view keeps whatever its layout defines, including the
        // default avatar.
        User user = IApplication.getInstance().getCurrentUser();
        if (user != null) {
            Image image = user.getImage();
            // The avatar is only loaded when the user has an image with a non-empty thumbnail URL;
            // otherwise the layout's picture stays.
            if (image != null) {
                String url = image.getThumbnailUrl();
                if (!StringUtils.isEmpty(url)) {
                    ImageView userImgView = mRootView.findViewById(R.id.iv_user_img);
                    // Corners are rounded by 5dp, and the default big avatar shows while loading;
                    // the same options are reused after cropping.
                    ImageLoaderOptions op = new ImageLoaderOptions.Builder(userImgView, url).imageRadiusDp(5).placeholder(R.drawable.common_default_avatar_big).build();
                    ImageLoaderManager.getInstance().showImage(op);
                }
            }
            TextView textNameView = mRootView.findViewById(R.id.text_name);
            textNameView.setText(user.getName());
            TextView textGender = mRootView.findViewById(R.id.text_gender);
            // Only the value 1 shows the male label; any other value, including 0, shows the
            // female label.
            textGender.setText(user.getGender() == 1 ? "男" : "女");
            TextView textBirthday = mRootView.findViewById(R.id.text_birthday);
            // The age is shown with the 岁 suffix appended, so an age of 25 reads "25岁".
            textBirthday.setText(user.getAge() + "岁");
            TextView textDiploma = mRootView.findViewById(R.id.text_diploma);
            // Diploma, work type, work years and salary are stored as ids and turned into display
            // labels by UserInfoTools.
            textDiploma.setText(UserInfoTools.getDiploma(user.getDiplomaId()));
            TextView textWorkType = mRootView.findViewById(R.id.text_work_type);
            textWorkType.setText(UserInfoTools.getWork(user.getWorkId()));
            TextView textWorkYear = mRootView.findViewById(R.id.text_work_year);
            textWorkYear.setText(UserInfoTools.getYears(user.getWorkLifeId()));
            TextView textSalary = mRootView.findViewById(R.id.text_salary);
            textSalary.setText(UserInfoTools.getSalary(user.getSalaryId()));

            TextView textMobileView = mRootView.findViewById(R.id.text_mobile);
            textMobileView.setText(user.getMobile());
            TextView textIntroduction = mRootView.findViewById(R.id.text_introduction);
            textIntroduction.setText(user.getIntroduction());
        }
    }


    /**
     * 设置用户照片
     */
    private void setUserImg() {
        // userImgView is captured by the nested callbacks, so the cropped picture appears on this
        // same view.
        ImageView userImgView = mRootView.findViewById(R.id.iv_user_img);
        userImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked-image listener is registered on the shared RxGalleryListener on
                // every tap, before the gallery opens, so a callback is in place when the crop
                // finishes.
                RxGalleryListener.getInstance().setRadioImageCheckedListener(new IRadioImageCheckedListener() {

                    // The cropped result's toString is used as a local file path, both for display
                    // and as the File to upload; an empty path shows a failure toast and nothing
                    // is uploaded.
                    @Override
                    public void cropAfter(Object t) {
                        //裁剪后图片
                        String url = t.toString();
                        //更新图片地址显示

                        if (!StringUtils.isEmpty(url)) {
                            // The new picture is shown before the upload starts, so the avatar
                            // changes on screen even if the upload later fails.
                            ImageLoaderOptions op = new ImageLoaderOptions.Builder(userImgView, url).imageRadiusDp(5).placeholder(R.drawable.common_default_avatar_big).build();
                            ImageLoaderManager.getInstance().showImage(op);

                            //上传到服务器
                            UploadImgRequest request = new UploadImgRequest(new File(url));
                            // The request is bound to this fragment through
                            // ApiRequest.getInstance(this), and the same pattern is used by
                            // uploadMyInfo.
                            ApiRequest.getInstance(MyFragment.this).uploadImg(request, new MyBaseHttpRequestCallback<UploadImgResponse>() {
                                @Override
                                public void onLogicSuccess(UploadImgResponse response) {
                                    super.onLogicSuccess(response);
                                    // The server's image, not the local crop path, is stored on
                                    // the in-memory current user; a null image leaves the old one
                                    // in place.
                                    Image image = response.getImage();
                                    if (image != null) {
                                        User user = IApplication.getInstance().getCurrentUser();
                                        user.setImage(image);
                                    }
                                }

                                @Override
                                public void onStart() {
                                    super.onStart();

                                    // The loading dialog is shown when the upload starts and
                                    // dismissed in onFinish below.
                                    LoadingDialog.getInstance().showLoading("正在加载....", getChildFragmentManager());
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    // The state-loss variant avoids an exception if the fragment's
                                    // state was already saved by the time the request finishes.
                                    LoadingDialog.getInstance().dismissAllowingStateLoss();
                                }
                            });
                        } else {
                            Tools.showToast("加载图片失败");
                        }
                    }

                    @Override
                    public boolean isActivityFinish() {
                        return true;
                    }
                });
                // The gallery picks one image, offers a single 1:1 crop ratio at index 0, loads
                // thumbnails with Glide, and must crop before returning. Its onEvent handler is
                // empty, so in this code the picked image is handled only in cropAfter above.
                RxGalleryFinal
                        .with(IApplication.getInstance())
                        .image()
                        .radio()
                        .cropAspectRatioOptions(0, new AspectRatio(null, 1f, 1f))//裁剪比例
                        .crop()
                        .imageLoader(ImageLoaderType.GLIDE)
                        .subscribe(new RxBusResultDisposable<ImageRadioResultEvent>() {
                            @Override
                            protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                            }
                        })
                        .openGallery();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Ids that match no branch fall through and nothing happens.
        final int id = v.getId();

        if (id == R.id.name_layout) {
            // The name is not changed here; the edited name comes back through the editUserName
            // event handled by onUserNameEvent.
            Intent intent = new Intent(mContext, EditUserInfoActivity.class);
            startActivity(intent);

        } else if (id == R.id.gender_layout) {
            // Each of the six chooser rows follows this pattern: the text view is found before the
            // dialog opens, and the pick updates it immediately. The request carries only that one
            // field, and a null pick is ignored.
            final TextView textGender = mRootView.findViewById(R.id.text_gender);
            new ChooseConditionDialog()
                    .newInstance(UserInfoTools.UserInfoType.GENDER, new ChooseConditionDialog.OnItemListener() {

                        @Override
                        public void onItem(IdNamePair idNamePair) {
                            if (idNamePair != null) {
                                textGender.setText(idNamePair.getName());


                                ModifyInfoRequest request = new ModifyInfoRequest();
                                // The pair's id is sent to the server while its name is what the
                                // user sees, so the server stores the id and the label is local.
                                request.setGender(idNamePair.getId());
                                uploadMyInfo(request);
                            }
                        }
                    })
                    .show(getChildFragmentManager());


        } else if (id == R.id.birthday_layout) {

            final TextView textBirthday = mRootView.findViewById(R.id.text_birthday);
            new ChooseConditionDialog()
                    .newInstance(UserInfoTools.UserInfoType.AGE, new ChooseConditionDialog.OnItemListener() {

                        @Override
                        public void onItem(IdNamePair idNamePair) {
                            if (idNamePair != null) {
                                textBirthday.setText(idNamePair.getName());

                                ModifyInfoRequest request = new ModifyInfoRequest();
                                // The picked id goes into the age field of the request, while the
                                // text shows the pair's display name.
                                request.setAge(idNamePair.getId());
                                uploadMyInfo(request);
                            }
                        }
                    })
                    .show(getChildFragmentManager());


        } else if (id == R.id.diploma_layout) {

            final TextView textDiploma = mRootView.findViewById(R.id.text_diploma);
            new ChooseConditionDialog()
                    .newInstance(UserInfoTools.UserInfoType.DIPLOMA, new ChooseConditionDialog.OnItemListener() {

                        @Override
                        public void onItem(IdNamePair idNamePair) {
                            if (idNamePair != null) {
                                textDiploma.setText(idNamePair.getName());

                                ModifyInfoRequest request = new ModifyInfoRequest();
                                // Diploma, work type, work years and salary all send the picked id
                                // under the matching *Id setter, the same ids that bindViewData
                                // turns into labels.
                                request.setDiplomaId(idNamePair.getId());
                                uploadMyInfo(request);
                            }
                        }
                    })
                    .show(getChildFragmentManager());


        } else if (id == R.id.work_type_layout) {

            final TextView textWorkType = mRootView.findViewById(R.id.text_work_type);
            new ChooseConditionDialog()
                    .newInstance(UserInfoTools.UserInfoType.WORK, new ChooseConditionDialog.OnItemListener() {

                        @Override
                        public void onItem(IdNamePair idNamePair) {
                            if (idNamePair != null) {
                                textWorkType.setText(idNamePair.getName());

                                ModifyInfoRequest request = new ModifyInfoRequest();
                                request.setWorkId(idNamePair.getId());
                                uploadMyInfo(request);
                            }
                        }
                    })
                    .show(getChildFragmentManager());


        } else if (id == R.id.work_year_layout) {

            final TextView textWorkYear = mRootView.findViewById(R.id.text_work_year);
            new ChooseConditionDialog()
                    .newInstance(UserInfoTools.UserInfoType.YEARS, new ChooseConditionDialog.OnItemListener() {

                        @Override
                        public void onItem(IdNamePair idNamePair) {
                            if (idNamePair != null) {
                                textWorkYear.setText(idNamePair.getName());

                                ModifyInfoRequest request = new ModifyInfoRequest();
                                request.setWorkLifeId(idNamePair.getId());
                                uploadMyInfo(request);
                            }
                        }
                    })
                    .show(getChildFragmentManager());


        } else if (id == R.id.salary_layout) {

            final TextView textSalary = mRootView.findViewById(R.id.text_salary);
            new ChooseConditionDialog()
                    .newInstance(UserInfoTools.UserInfoType.SALARY, new ChooseConditionDialog.OnItemListener() {

                        @Override
                        public void onItem(IdNamePair idNamePair) {
                            if (idNamePair != null) {
                                textSalary.setText(idNamePair.getName());

                                ModifyInfoRequest request = new ModifyInfoRequest();
                                request.setSalaryId(idNamePair.getId());
                                uploadMyInfo(request);
                            }
                        }
                    })
                    .show(getChildFragmentManager());


        } else if (id == R.id.mobile_layout) {
            //点击跳入验证手机界面
            Intent intent = new Intent(mContext, VerifyMobileActivity.class);
            // The mobile number is not sent from this screen; the editUserPhone event only updates
            // its text.
            startActivity(intent);
        } else if (id == R.id.introduction_layout) {
            Intent intent = new Intent(mContext, SetIntroductionActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Apollo delivers the string posted under the editUserName key. The name is shown and then
     * sent to the server, and the response user replaces the current user.
     */
    @Receive("editUserName")
    public void onUserNameEvent(String name) {
        TextView textNameView = mRootView.findViewById(R.id.text_name);
        textNameView.setText(name);

        ModifyInfoRequest request = new ModifyInfoRequest();
        request.setName(name);
        uploadMyInfo(request);

    }

    /**
     * Unlike the other handlers, this one sends no request and leaves the current user unchanged;
     * only the text changes.
     */
    @Receive("editUserPhone")
    public void onUserPhoneEvent(String phone) {
        TextView textMobileView = mRootView.findViewById(R.id.text_mobile);
        textMobileView.setText(phone);
    }

    /**
     * The introduction from SetIntroductionActivity arrives under the userIntroduction key and is
     * shown, then uploaded like the name.
     */
    @Receive("userIntroduction")
    public void onUserIntroductionEvent(String introduction) {
        TextView textIntroduction = mRootView.findViewById(R.id.text_introduction);
        textIntroduction.setText(introduction);

        ModifyInfoRequest request = new ModifyInfoRequest();
        request.setIntroduction(introduction);
        uploadMyInfo(request);
    }


    /**
     * 上传用户信息
     */
    private void uploadMyInfo(ModifyInfoRequest request) {
        // Only success is handled, so on failure the text already shown stays as the user picked
        // it while the stored user keeps its old values.
        ApiRequest.getInstance(this).modifyInfo(request, new MyBaseHttpRequestCallback<ModifyInfoResponse>() {
            @Override
            public void onLogicSuccess(ModifyInfoResponse response) {
                super.onLogicSuccess(response);
                updateUserInfo(response.getUser());
            }
        });
    }

    /**
     * 更新本地数据用户数据
     */
    private void updateUserInfo(User user) {
        // A null user in the response leaves the existing current user in place; otherwise the
        // whole object is replaced, not merged field by field.
        if (user != null) {
            IApplication.getInstance().setCurrentUser(user);
        }
    }
}
