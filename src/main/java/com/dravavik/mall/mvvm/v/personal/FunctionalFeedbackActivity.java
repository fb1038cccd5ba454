/*
 * Runs a feedback form where the user picks one category tag, types content of up to 250
 * characters, may give a phone number and may attach up to three images from the album or camera
 * through TakePhoto. Image paths live in the shared static list PageState.items, which is saved to
 * and restored from the instance state, reset on a fresh start and reset again in onDestroy. On
 * submit with images, each file is uploaded through modifyViewModel, and the upload observer
 * collects the returned URLs and calls custViewModel.submitForm once every image has answered;
 * without images the form is submitted directly. The submitResult observer closes the screen on
 * success, and back or home asks for confirmation when hasUnsavedContent reports input.
 */
package com.dravavik.mall.mvvm.v.personal;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravavik.mall.R;
import com.dravavik.mall.adapter.goods.AddEvaluationSelectImageAdapter;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.model.Tag;
import com.dravavik.mall.model2.MediaItem;
import com.dravavik.mall.mvvm.view.PreviewImageActivity;
import com.dravavik.mall.mvvm.vm.CustViewModel;
import com.dravavik.mall.mvvm.vm.ModifyPersonalInfoViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.DateUtils;
import com.dravavik.mall.util.EditTextUtils;
import com.dravavik.mall.util.FileUtils;
import com.dravavik.mall.util.PageState;
import com.dravavik.mall.util.RvItemSpaceDecoration;
import com.dravavik.mall.util.network.NetworkUtils;
import com.dravavik.mall.widget.flowlayout.FlowLayout;
import com.dravavik.mall.widget.flowlayout.TagAdapter;
import com.dravavik.mall.widget.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 功能反馈
 */
public class FunctionalFeedbackActivity extends BaseActivity implements View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener, EasyPermissions.PermissionCallbacks {
    /**
     * Bottom sheet holding the camera, album and cancel buttons; created in initView, its buttons
     * are looked up in initListener and wired in initEvent.
     */
    private PopupWindow popupWindow;
    private RecyclerView imageRecyclerView;
    /**
     * Exactly what the image adapter shows: one entry per selected image, followed by
     * addButtonItem as the last entry; rebuilt in initData, onResume and dispatchMessage.
     */
    private List<MediaItem> displayItems = new ArrayList<>();
    /**
     * MediaItem wrappers rebuilt from PageState.items each time the list is refreshed, so
     * PageState.items remains the single source of image paths.
     */
    private List<MediaItem> selectedItems = new ArrayList<>();
    /**
     * The trailing "add photo" entry, created once in initData and appended after the images on
     * every rebuild.
     */
    private MediaItem addButtonItem;
    private TextView cancelButton;
    private TextView albumButton;
    private TextView cameraButton;
    private AddEvaluationSelectImageAdapter adapter;
    /**
     * Created in onCreate through getTakePhoto, so onClick can use the field directly without a
     * null check.
     */
    private TakePhoto takePhoto;
    /**
     * Kept only when TakePhoto's permission check answers WAIT, so onRequestPermissionsResult can
     * resume the pending pick or capture.
     */
    private InvokeParam invokeParam;
    /**
     * Bare file name set by every generateImagePath call; the submit handler also uses it as the
     * key of each upload map.
     */
    String imageFileName;
    private ModifyPersonalInfoViewModel modifyViewModel;
    private CustViewModel custViewModel;
    // 已上传成功的图片链接
    private String uploadedUrls = "";
    private EditText contentEdit;
    private EditText phoneEdit;
    private TextView submitButton;
    /**
     * Trimmed snapshots of the two fields, read when the content text changes and again when
     * submit is tapped; hasUnsavedContent and the upload observer use these copies, not the live
     * fields.
     */
    private String content;
    private String phone;
    /**
     * Requested with code 1008, the code that onPermissionsGranted checks.
     */
    private String[] storagePermissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
    /**
     * 功能反馈类型，默认为：功能异常
     * 1-功能异常 2-体验问题 3-新增功能 4-没有想要的商品 5-其他
     */
    private String feedbackType = "1";
    /**
     * Value of the "tag" intent extra; "1" preselects the no_commodity_i_want tag and any other
     * value preselects functional_abnormality.
     */
    private String tagValue;
    private TagFlowLayout tagFlowLayout;
    /**
     * Filled in initListener with five tags in a fixed order; setupTagFlow and the select listener
     * look tags up by their display text.
     */
    private List<Tag> tagList;
    /**
     * One entry per upload response; the upload observer compares its size with
     * PageState.items.size() to tell when every image has returned.
     */
    private List<String> uploadedNames = new ArrayList<>();

    // 输入内容后才允许提交
    TextWatcher textWatcher = new TextWatcher() {
        // Each content change either enables submit and attaches a new click listener that
        // replaces the previous one, or, when the text is empty, greys the button out and makes it
        // unclickable.
        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                submitButton.setBackgroundResource(R.color.top_bar_background);
                submitButton.setClickable(true);
                // content and phone are read here, each time the content field changes. They are
                // read again when submit is tapped.
                content = contentEdit.getText().toString().trim();
                phone = phoneEdit.getText().toString().trim();
                // With images attached, validation and submission are deferred to the upload
                // observer; without images the form is validated and sent here.
                submitButton.setOnClickListener(view -> {
                    if (view.getId() == R.id.submit) {
                        content = contentEdit.getText().toString().trim();
                        phone = phoneEdit.getText().toString().trim();
                        // Checked before the previous upload results are cleared, so an offline
                        // tap leaves the earlier state untouched.
                        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                            AppUtils.showToast(getResources().getString(R.string.no_net_error));
                            return;
                        }
                        // Resetting both collections lets a retry count its responses from zero;
                        // otherwise old URLs would be added to the new count.
                        uploadedNames.clear();
                        uploadedUrls = "";
                        if (PageState.items.size() > 0) {
                            // The phone is optional; only non-empty input is tested against
                            // Patterns.PHONE.
                            if (!TextUtils.isEmpty(phone) && !Patterns.PHONE.matcher(phone).matches()) {
                                AppUtils.showToast(R.string.personal_bindPhoneNumber_input_correct_phone_number);
                                return;
                            }
                            // 先上传图片，全部上传完成后再提交反馈
                            showProgressDialog(tag);
                            // Each image gets its own single-entry map and its own upload call, so
                            // three images mean three calls and three observer callbacks. Content
                            // is not checked on this path; the observer checks it once every
                            // upload has answered.
                            for (int i = 0; i < PageState.items.size(); i++) {
                                String path = PageState.items.get(i);
                                if (!TextUtils.isEmpty(path) || new File(path).exists()) {
                                    Map<String, File> fileMap = new HashMap<>();
                                    fileMap.put(imageFileName, new File(path));
                                    modifyViewModel.uploadAvatar(tag, 1, fileMap);
                                }
                            }
                        } else {
                            if (TextUtils.isEmpty(content)) {
                                AppUtils.showToast(R.string.content_not_isempty);
                                return;
                            }
                            if (!TextUtils.isEmpty(phone) && !Patterns.PHONE.matcher(phone).matches()) {
                                AppUtils.showToast(R.string.personal_bindPhoneNumber_input_correct_phone_number);
                                return;
                            }
                            content = removeEmoji(content);
                            showProgressDialog(tag);
                            // uploadedUrls is still the empty string cleared above, so the form
                            // goes out without image links.
                            custViewModel.submitForm(tag, feedbackType, content, uploadedUrls, phone);
                        }
                    }
                });
            } else {
                submitButton.setBackgroundResource(R.color.grayColor);
                submitButton.setClickable(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Builds a unique JPEG path inside AppConstants.imageDir, such as imageDir + "/" + compact
     * timestamp + "-" + random UUID + ".jpg", creating the directory first if it is missing. As a
     * side effect it stores the bare name in imageFileName.
     */
    private String generateImagePath() {
        imageFileName = DateUtils.compactDateTimeFormat.format(new Date())
                + "-" + UUID.randomUUID().toString() + ".jpg";
        File file = new File(AppConstants.imageDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return AppConstants.imageDir + "/" + imageFileName;
    }

    // 检查是否有未保存的内容
    private boolean hasUnsavedContent() {

        // Any of these four values differing from its starting state counts as unsaved;
        // feedbackType starts at "1", so choosing another tag alone is enough to trigger the exit
        // dialog.
        if (!TextUtils.isEmpty(content)) return true;
        if (!TextUtils.isEmpty(phone)) return true;
        if (!"1".equals(feedbackType)) return true;
        if (!TextUtils.isEmpty(uploadedUrls)) return true;

        return false;
    }

    /**
     * Needs tagList and tagFlowLayout from initListener. The loops below find the tag to preselect
     * by comparing display text; for example, tagValue "1" matches no_commodity_i_want, the fourth
     * tag, giving tagIndex 3. If no name matches, the index stays -1 and nothing is preselected.
     */
    private void setupTagFlow() {
        int tagIndex = -1;
        if (TextUtils.equals(tagValue, "1")) {
            for (int i = 0; i < tagList.size(); i++) {
                Tag tag = tagList.get(i);
                if (tag != null && TextUtils.equals(tag.getTagName(), getResources().getString(R.string.no_commodity_i_want))) {
                    tagIndex = i;
                    break;
                }
            }
        } else {
            for (int i = 0; i < tagList.size(); i++) {
                Tag tag = tagList.get(i);
                if (tag != null && TextUtils.equals(tag.getTagName(), getResources().getString(R.string.functional_abnormality))) {
                    tagIndex = i;
                    break;
                }
            }
        }

        // Each chip is inflated with a 16dp right margin, an 8dp bottom margin and 12dp/4dp
        // padding; isPositive chooses between the two unselected styles, and the view tag stores
        // isCheckable.
        TagAdapter<Tag> adapter = new TagAdapter<Tag>(tagList) {

            @Override
            public View getView(FlowLayout parent, int position, Tag o) {
                View contentView = LayoutInflater.from(FunctionalFeedbackActivity.this).inflate(R.layout.item_tag_list, null);
                TextView textView = contentView.findViewById(R.id.tag);
                ViewGroup.MarginLayoutParams lpTv = new ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                lpTv.rightMargin = AppUtils.dpToPx(FunctionalFeedbackActivity.this, 16f);
                lpTv.bottomMargin = AppUtils.dpToPx(FunctionalFeedbackActivity.this, 8f);
                textView.setLayoutParams(lpTv);
                textView.setText(o.getTagName());
                textView.setPadding(AppUtils.dpToPx(FunctionalFeedbackActivity.this, 12f), AppUtils.dpToPx(FunctionalFeedbackActivity.this, 4f),
                        AppUtils.dpToPx(FunctionalFeedbackActivity.this, 12f), AppUtils.dpToPx(FunctionalFeedbackActivity.this, 4f));
                if(o.isPositive()){
                    textView.setTextColor(getResources().getColor(R.color.main_text));
                    textView.setBackgroundResource(R.drawable.bg_sh_rectangle_gray_a8a8a8_white_ffffff_16r);
                }else{
                    textView.setTextColor(getResources().getColor(R.color.assist_text));
                    textView.setBackgroundResource(R.drawable.bg_sh_rectangle_gray_edeff1_gray_edeff1_16r);
                }
                contentView.setTag(o.isCheckable());
                return contentView;
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                TextView textView = view.findViewById(R.id.tag);
                textView.setTextColor(getResources().getColor(R.color.white));
                view.setBackgroundResource(R.drawable.bg_sh_rectangle_red_red_ff002a_16r);
            }

            @Override
            public void unSelected(int position, View view) {
                super.unSelected(position, view);
                TextView textView = view.findViewById(R.id.tag);
                textView.setTextColor(getResources().getColor(R.color.main_text));
                textView.setBackgroundResource(R.drawable.bg_sh_rectangle_gray_a8a8a8_white_ffffff_16r);
            }
        };

        // Maps the selected tag's text to the type code sent to the server, so the code follows
        // the name, not the position: the fourth tag, no_commodity_i_want, gives "4" and the
        // fifth, other, gives "5". The loop stops at the first non-null tag, and an empty
        // selection keeps the previous feedbackType.
        tagFlowLayout.setOnSelectListener(selectPosSet -> {
            if (selectPosSet != null && selectPosSet.size() >= 1) {
                for (Integer integer : selectPosSet) {
                    if (tagList.get(integer) != null) {
                        String selectTag = tagList.get(integer).getTagName();
                        if (TextUtils.equals(selectTag, getResources().getString(R.string.functional_abnormality))) {
                            feedbackType = "1";
                        } else if (TextUtils.equals(selectTag, getResources().getString(R.string.experiencing_problems))) {
                            feedbackType = "2";
                        } else if (TextUtils.equals(selectTag, getResources().getString(R.string.new_dysfunction))) {
                            feedbackType = "3";
                        } else if (TextUtils.equals(selectTag, getResources().getString(R.string.other))) {
                            feedbackType = "5";
                        } else if (TextUtils.equals(selectTag, getResources().getString(R.string.no_commodity_i_want))) {
                            feedbackType = "4";
                        }
                        break;
                    }
                }
            }

        });

        // The preselection is registered on the adapter before it is attached to the layout.
        if (tagIndex != -1) {
            adapter.setSelectedList(new int[]{tagIndex});
        }

        tagFlowLayout.setAdapter(adapter);
        // Limits the layout to a single selected tag, matching the single feedbackType value.
        tagFlowLayout.setMaxSelectCount(1);
    }

    /**
     * 获取TakePhoto实例
     */
    public TakePhoto getTakePhoto() {
        // The TakePhotoImpl is wrapped by TakePhotoInvocationHandler, so every call passes through
        // invoke for a permission check. Compression with compressConfig is switched on at each
        // call, not only when the object is created.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        takePhoto.onEnableCompress(compressConfig, true);
        return takePhoto;
    }

    /**
     * 获取权限
     */
    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // A WAIT result means TakePhoto has asked for permissions; the saved param is replayed by
        // handlePermissionsResult once the user answers.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto receives the result first so it can finish the crop or capture and then call
        // takeSuccess, takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back and the toolbar home button share the same rule: confirm before leaving when there
        // is unsaved input.
        if (hasUnsavedContent()) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Album and camera both need the write-storage permission; without it only the request is
        // made and the user has to tap again after granting it.
        switch (view.getId()) {
            case R.id.album:
                if (!EasyPermissions.hasPermissions(this, storagePermissions)) {
                    EasyPermissions.requestPermissions(this,
                            getString(R.string.rational_need_permission_storage),
                            1008, storagePermissions);
                } else {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    // Asks for only the remaining slots; for example, with one image selected, 3 -
                    // 1 = 2 images can be picked, each cropped.
                    if (PageState.items.size() < 3) {
                        takePhoto.onPickMultipleWithCrop(3 - PageState.items.size(), null);
                    } else {
                        AppUtils.showToast(getString(R.string.only_add_most) + 3 + getString(R.string.picture));
                    }

                }
                break;
            case R.id.camera:
                if (!EasyPermissions.hasPermissions(this, storagePermissions)) {
                    EasyPermissions.requestPermissions(this,
                            getString(R.string.rational_need_permission_storage),
                            1008, storagePermissions);
                } else {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }

                    if (PageState.items.size() < 3) {
                        // This local variable holds the full path returned by generateImagePath,
                        // while the field of the same name receives only the bare file name.
                        String imageFileName = generateImagePath();
                        File imageFile = new File(imageFileName);
                        Uri imageUri = Uri.fromFile(imageFile);
                        takePhoto.onPickFromCapture(imageUri);
                    } else {
                        AppUtils.showToast(getString(R.string.only_add_most) + 3 + getString(R.string.picture));
                    }
                }
                break;
            case R.id.cancel:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A restored instance repopulates the shared PageState from the bundle keys written in
        // onSaveInstanceState; a fresh start clears whatever an earlier screen left behind.
        if (savedInstanceState != null) {
            String imageItem = "BitmapDrr";

            // 恢复上传的图片
            ArrayList<String> imageLst = savedInstanceState.getStringArrayList(imageItem);
            if (imageLst != null) {
                PageState.items.clear();
                PageState.items.addAll(imageLst);
            }
            String isActivityItem = "BitmapAct_bool";
            // The defaults true and 0 apply when the bundle lacks the keys.
            PageState.hasMore = savedInstanceState.getBoolean(isActivityItem, true);
            PageState.pageIndex = savedInstanceState.getInt("BitmapMax", 0);
        } else {
            PageState.reset();
        }
        // TakePhoto restores its own state from the same bundle; this call also creates the
        // takePhoto field.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // PageState is static, so it is cleared here to keep this screen's images from appearing
        // in the next instance.
        PageState.reset();
        super.onDestroy();
        // The watcher is detached before the field is nulled, so the EditText no longer calls into
        // this activity.
        contentEdit.removeTextChangedListener(textWatcher);
        textWatcher = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (hasUnsavedContent()) {
                showExitDialog();
            } else {
                finish();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each result goes to both systems: EasyPermissions handles the storage request with code
        // 1008, and TakePhoto's PermissionManager resumes any call saved in invokeParam.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    protected void onResume() {
        // The image list is rebuilt from PageState.items each time the screen comes back, for
        // example after the preview activity closes.
        super.onResume();
        selectedItems.clear();
        for (String item : PageState.items) {
            selectedItems.add(new MediaItem(MediaItem.ITEM_IMG, item));
        }
        displayItems.clear();
        displayItems.addAll(0, selectedItems);
        displayItems.add(addButtonItem);
        // The adapter is normally created by initImageRecyclerView in initData; the else branch
        // covers the case where it is still null.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new AddEvaluationSelectImageAdapter(this, displayItems);
            imageRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // The keys match those read in onCreate, so PageState.items, hasMore and pageIndex survive
        // process death along with TakePhoto's own state.
        getTakePhoto().onSaveInstanceState(outState);
        String isActivityItem = "BitmapAct_bool";
        outState.putBoolean(isActivityItem, PageState.hasMore);
        outState.putInt("BitmapMax", PageState.pageIndex);
        String imageItem = "BitmapDrr";
        outState.putStringArrayList(imageItem, PageState.items);
        super.onSaveInstanceState(outState);
    }

    public void showExitDialog() {
        // Confirming finishes the activity and discards all input; cancelling only closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.feedback_message);
        builder.setTitle(R.string.tip);
        builder.setPositiveButton(R.string.dlg_no_net_ok, (dialog, which) -> {
            dialog.dismiss();
            finish();
        });
        builder.setNegativeButton(R.string.dlg_no_net_cancel1, (dialog, which) ->
                dialog.dismiss());
        builder.show();
    }

    /**
     * 取消操作回调
     */
    @Override
    public void takeCancel() {
        Log.i(tag, getResources().getString(R.string.msg_operation_canceled));
    }

    /**
     * 选择图片或拍照失败时回调
     */
    @Override
    public void takeFail(TResult result, String msg) {
        Log.i(tag, "takeFail:" + msg);
    }

    /**
     * 选择图片或拍照成功时回调
     */
    @Override
    public void takeSuccess(TResult result) {
        // Camera: if TakePhoto compressed the shot, the compressed file is copied over the
        // original path, so the original path always gets posted. Album: each image, compressed if
        // available, is copied to a new file in imageDir. Every path is posted to handler with
        // code 4, the code that dispatchMessage handles, so picking two album images posts two
        // messages.
        TImage image = result.getImage();
        if (image.getFromType() == TImage.FromType.CAMERA) { // 拍照
            if (image.isCompressed()) {
                String photoPath = image.getCompressPath();
                if (!TextUtils.isEmpty(photoPath)) {
                    FileUtils.copyFile(new File(photoPath), new File(image.getOriginalPath()));
                }
            }
            handler.sendMessage(Message.obtain(handler,
                    4, image.getOriginalPath()));
        } else {// 相册
            List<TImage> imgLst = result.getImages();
            if (imgLst != null) {
                for (int i = 0; i < imgLst.size(); i++) {
                    TImage img = imgLst.get(i);
                    String photoPath = generateImagePath();
                    if (img.isCompressed()) {
                        String compressPath = img.getCompressPath();
                        if (!TextUtils.isEmpty(compressPath)) {
                            FileUtils.copyFile(new File(compressPath), new File(photoPath));
                            handler.sendMessage(Message.obtain(handler,
                                    4, photoPath));
                        }
                    } else {
                        String originalPath = img.getOriginalPath();
                        if (!TextUtils.isEmpty(originalPath)) {
                            FileUtils.copyFile(new File(originalPath), new File(photoPath));
                            handler.sendMessage(Message.obtain(handler,
                                    4, photoPath));
                        }
                    }

                }
            }
        }
    }

    @Override
    protected void initView() {
        // SOFT_INPUT_ADJUST_PAN pans the window to keep the focused field visible above the
        // keyboard. The popup is created at screenWidth before initListener reads its content
        // view.
        setContentView(R.layout.activity_functional_feedback);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        popupWindow = AppUtils.createPopupWindow(this, R.layout.layout_add_evaluation_bottom_select_image, screenWidth, 0, true);
        popupWindow.setAnimationStyle(R.style.CameraMenuPopAnim);

        Intent intent = getIntent();
        if (intent != null) {
            tagValue = intent.getStringExtra("tag");
        }
    }

    @Override
    protected void initData() {
        // Calls setupTagFlow and initImageRecyclerView, which rely on the views and tagList set in
        // initListener.
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.functional_feedback);

        setupTagFlow();

        // 设置-修改个人信息-界面模型
        modifyViewModel = ViewModelProviders.of(this).get(ModifyPersonalInfoViewModel.class);
        // 设置-客服界面模型
        custViewModel = ViewModelProviders.of(this).get(CustViewModel.class);

        // Runs once per upload response. Surrounding quotes are stripped from the returned URL, so
        // "\"u\"" becomes u, and the URL is appended with a trailing comma. Nothing is submitted
        // until the number of responses reaches the number of images.
        modifyViewModel.uploadResultData.observe(this, modApiResultForm -> {
            if (modApiResultForm != null) {
                if (modApiResultForm.getValue() != null) {
                    String urlStr = modApiResultForm.getValue().getFileUrl();
                    if (!TextUtils.isEmpty(urlStr) && urlStr.startsWith("\"")) {
                        urlStr = urlStr.substring(1);
                    }
                    if (urlStr.endsWith("\"")) {
                        urlStr = urlStr.substring(0, urlStr.length() - 1);
                    }
                    // For example, with three images, after the third response uploadedUrls is
                    // "a,b,c," and uploadedNames holds three entries.
                    uploadedUrls = uploadedUrls + urlStr + ",";
                    uploadedNames.add(urlStr);
                    if (uploadedNames.size() < PageState.items.size()) return;
                    if (TextUtils.isEmpty(uploadedUrls)
                            && uploadedUrls.split(",").length != PageState.items.size()) return;
                    // Content is checked only after every upload has answered; when it is empty a
                    // toast is shown and nothing is submitted.
                    if (TextUtils.isEmpty(content)) {
                        AppUtils.showToast(R.string.content_not_isempty);
                        return;
                    }
                    content = removeEmoji(content);
                    // 字符串末位是逗号
                    if (uploadedUrls.length() > 0 && uploadedUrls.endsWith(",")) {
                        uploadedUrls = uploadedUrls.substring(0,uploadedUrls.length()-1);
                    }
                    custViewModel.submitForm(tag, feedbackType, content, uploadedUrls, phone);
                } else {
                    // A null value means the upload failed; the error message is shown and the
                    // collected responses stay as they are.
                    AppUtils.showToast(modApiResultForm.getError().getMessage());
                }
            }
        });

        // Built before the first rebuild, so images restored into PageState.items appear ahead of
        // the add entry.
        addButtonItem = new MediaItem(MediaItem.ITEM_INIT, R.mipmap.ic_add_evaluation_camera, R.string.addEvaluation_uploadPhoto);
        displayItems.clear();
        selectedItems.clear();
        for (String item : PageState.items) {
            selectedItems.add(new MediaItem(MediaItem.ITEM_IMG, item));
        }
        displayItems.addAll(0, selectedItems);
        displayItems.add(addButtonItem);
        initImageRecyclerView(this, imageRecyclerView, displayItems);

        // A true value is the only success case: a thank-you toast is shown and the screen closes;
        // otherwise the error message is shown.
        custViewModel.submitResult.observe(this, modApiResultForm -> {
            showMessageDialog(tag);
            if (modApiResultForm != null) {
                if (modApiResultForm.getValue() != null && modApiResultForm.getValue()) {
                    AppUtils.showToast(R.string.thanks_feedback);
                    finish();
                } else {
                    AppUtils.showToast(modApiResultForm.getError().getMessage());
                }
            }
        });
    }

    @Override
    protected void initListener() {

        tagList = new ArrayList<>();
        tagList.add(new Tag(getResources().getString(R.string.functional_abnormality)));
        tagList.add(new Tag(getResources().getString(R.string.experiencing_problems)));
        tagList.add(new Tag(getResources().getString(R.string.new_dysfunction)));
        tagList.add(new Tag(getResources().getString(R.string.no_commodity_i_want)));
        tagList.add(new Tag(getResources().getString(R.string.other)));
        View contentView = popupWindow.getContentView();
        cameraButton = contentView.findViewById(R.id.camera);
        albumButton = contentView.findViewById(R.id.album);
        cancelButton = contentView.findViewById(R.id.cancel);
        imageRecyclerView = findViewById(R.id.imageRv);
        submitButton = findViewById(R.id.submit);

        tagFlowLayout = findViewById(R.id.tagFl);
    }

    @Override
    protected void initEvent() {
        cameraButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        contentEdit = findViewById(R.id.content);
        phoneEdit = findViewById(R.id.phone);
        phoneEdit.setLongClickable(false);
        EditTextUtils.setMaxLength(contentEdit, 250);
        contentEdit.addTextChangedListener(textWatcher);

        // 弹窗消失的监听事件
        popupWindow.setOnDismissListener(() -> {
            FunctionalFeedbackActivity.this.onAlphaChanged(1f);
        });

    }

    @Override
    protected void dispatchMessage(BaseActivity activity, Message msg) {
        super.dispatchMessage(activity, msg);
        if (msg.what == 4) {
            String originalPath = (String) msg.obj;
            if (TextUtils.isEmpty(originalPath)) return;
            PageState.items.add(originalPath);
            PageState.pageIndex++;
            selectedItems.clear();
            for (String item : PageState.items) {
                selectedItems.add(new MediaItem(MediaItem.ITEM_IMG, item));
            }
            displayItems.clear();
            displayItems.addAll(0, selectedItems);
            displayItems.add(addButtonItem);
            adapter.notifyDataSetChanged();
        }
    }

    // 存储权限回调，未包含写存储权限时提示
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        // Shows a hint when code 1008 is granted without the write-storage permission in the
        // granted list.
        switch (requestCode) {
            case 1008:
                int size = list.size();
                boolean isContainWriteNorm = false;
                for (int i = 0; i < size; i++) {
                    // 授权成功
                    if (TextUtils.equals(storagePermissions[0], list.get(i))) {
                        isContainWriteNorm = true;
                    }
                }
                if (!isContainWriteNorm) {
                    AppUtils.showToast(getResources().getString(R.string.tip_permission_storage));
                }
                break;
        }
    }

    private void initImageRecyclerView(Context ctx, RecyclerView recyclerView,
                                final List<MediaItem> items) {
        // Shows one horizontal row of 96dp square thumbnails. The 2dp spacing decoration is added
        // only when none exists, so repeated calls do not widen the gaps.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager ml = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        ml.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(ml);
        adapter = new AddEvaluationSelectImageAdapter(ctx, items);
        adapter.setImageWidth(AppUtils.dpToPx(ctx, 96f));
        adapter.setImageHeight(AppUtils.dpToPx(ctx, 96f));
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RvItemSpaceDecoration(AppUtils.dpToPx(ctx, 2f), 0));
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Type 2 entries open the preview at the tapped position with the full
                // PageState.items list; type 1 entries show the camera and album popup at the
                // bottom and dim the window.
                MediaItem mediaItem = items.get(position);
                if (mediaItem != null) {
                    switch (mediaItem.getItemType()) {
                        case 2:
                            Intent intent = new Intent(FunctionalFeedbackActivity.this, PreviewImageActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("imageList", PageState.items);
                            intent.putExtra("showBottom", true);
                            startActivity(intent);
                            break;
                        case 1:
                            popupWindow.showAtLocation(contentContainer, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            FunctionalFeedbackActivity.this.onAlphaChanged(0.7f);
                            break;
                    }
                }
            }
        });

        recyclerView.setAdapter(adapter);
    }

    // 权限被永久拒绝时引导到设置页
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        // The settings dialog appears only for a permanent denial; a plain denial lets the next
        // tap ask again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }
}
