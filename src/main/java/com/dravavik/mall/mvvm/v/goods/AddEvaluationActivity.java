/*
 * Screen for writing a goods review: a star score, text of up to 250 characters, an anonymous
 * toggle and up to three photos from the camera or gallery. Chosen photo paths live in the static
 * PageState.items list. onCreate restores or resets that list, onSaveInstanceState saves it and
 * onDestroy resets it, and every rebuild of the image list reads from it. Photos come back from
 * TakePhoto through takeSuccess, are copied into IMAGE_DIR and posted to the handler as message 4.
 * On submit each path is uploaded; the upload observer collects the returned URLs and sends the
 * review once it has one per photo, or the review is sent at once when there are no photos.
 */
package com.dravavik.mall.mvvm.v.goods;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravavik.mall.R;
import com.dravavik.mall.adapter.goods.AddEvaluationSelectImageAdapter;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.bean.order.NeedUpdateEntry;
import com.dravavik.mall.model2.MediaItem;
import com.dravavik.mall.event.user.OrderGoods;
import com.dravavik.mall.mvvm.view.PreviewImageActivity;
import com.dravavik.mall.mvvm.vm.ModifyPersonalInfoViewModel;
import com.dravavik.mall.mvvm.vm.RewritrViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.DateUtils;
import com.dravavik.mall.util.EditTextUtils;
import com.dravavik.mall.util.FileUtils;
import com.dravavik.mall.util.ImageLoader;
import com.dravavik.mall.util.PageState;
import com.dravavik.mall.util.RvItemSpaceDecoration;
import com.dravavik.mall.util.RxBus;
import com.dravavik.mall.util.network.NetworkUtils;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.CropOptions;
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
 * Implements TakeResultListener to receive camera or gallery results, InvokeListener for
 * TakePhoto's permission check, and PermissionCallbacks for the EasyPermissions storage request.
 */
public class AddEvaluationActivity extends BaseActivity implements View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener, EasyPermissions.PermissionCallbacks {

    /**
     * 相册、拍照、取消
     */
    private TextView tvAlbum, tvCamera, tvCancel;
    /** 匿名 */
    private ImageView ivAnonymous;

    private RecyclerView imageRecyclerView;
    /**
     * 选择图片适配器
     */
    private AddEvaluationSelectImageAdapter imageAdapter;
    /**
     *图片信息
     */
    private List<MediaItem> imageItems = new ArrayList<MediaItem>();

    private TextView submitButton;
    private ImageView goodsImage;
    private RatingBar ratingBar;
    /**
     * 商品订单ID
     */
    private String orderId, orderSn;
    /**
     * 评论内容
     */
    private String content;
    /**
     * 是否匿名
     * 0不匿名，1匿名
     */
    private int anonymous = 1;
    /**
     * 评论等级
     */
    private int score = 5;
    private ModifyPersonalInfoViewModel uploadViewModel;
    private RewritrViewModel evaluationViewModel;
    private TakePhoto takePhoto;
    private InvokeParam invokeParam;
    private PopupWindow bottomPopup;
    /**
     * 拍照得到的图片名
     */
    private String photoFileName;
    /**
     * URLs returned by uploads, joined with a trailing comma until submission strips the last one;
     * reset on every submit.
     */
    private String imageUrls = "";
    /**
     * Scratch list rebuilt from PageState.items before each refill of imageItems.
     */
    private List<MediaItem> photoItems = new ArrayList<>();

    /**
     * Requested with request code 1008, the code that onPermissionsGranted checks.
     */
    private String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The add-photo tile, created in initData and appended after the photos on every rebuild.
     */
    private MediaItem addItem;
    /**
     * Holds one entry per upload result; its size is compared with PageState.items.size() to tell
     * when every upload has answered.
     */
    private List<String> uploadedUrls = new ArrayList<>();

    /**
     * 生成新图片的保存路径
     *
     * @return
     */
    private String newPhotoPath() {
        // Builds a file name from the current time, a dash and a random UUID, ending in ".jpg", so
        // repeated calls within the same second still get distinct files.
        DateFormat df = DateUtils.compactDateTimeFormat;
        String name = df.format(new Date());
        photoFileName = name + "-" + UUID.randomUUID().toString() + ".jpg";

        // Creates IMAGE_DIR if it is missing, so the camera or a file copy can write into it.
        File f = new File(AppConstants.IMAGE_DIR);
        if (!f.exists()) {
            f.mkdirs();
        }
        return AppConstants.IMAGE_DIR + "/" + photoFileName;
    }

    /**
     * 调用插件
     *
     * @return
     */
    public TakePhoto getTakePhoto() {
        // Creates the instance lazily through TakePhotoInvocationHandler, so its calls pass
        // through invoke() for a permission check; the compression setting is applied again on
        // every call.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        takePhoto.onEnableCompress(compressConfig, true);
        return takePhoto;
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // WAIT means a permission request is in progress; invokeParam is kept so
        // onRequestPermissionsResult can resume the pending call.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    protected void initView() {
        // bottomPopup is created here because initListener reads views from its content view.
        setContentView(R.layout.activity_add_evaluation);
        bottomPopup = AppUtils.createPopupWindow(AddEvaluationActivity.this,
                R.layout.layout_add_evaluation_bottom_select_image, screenWidth, 0, true);
        bottomPopup.setAnimationStyle(R.style.CameraMenuPopAnim);
    }

    @Override
    protected void initData() {
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.addEvaluation_title);

        // Uses ratingBar, and later goodsImage and imageRecyclerView, all of which initListener
        // must have found before this runs.
        setRatingBarHeight(this, ratingBar, R.mipmap.ic_add_evaluation_star_dark);

        uploadViewModel = ViewModelProviders.of(this).get(ModifyPersonalInfoViewModel.class);
        evaluationViewModel = ViewModelProviders.of(this).get(RewritrViewModel.class);

        // Fires once per uploaded photo. Example with two photos: the first result makes imageUrls
        // "a," and uploadedUrls size 1, which is below 2, so it returns; the second makes "a,b,"
        // and size 2, and the review is sent with "a,b".
        uploadViewModel.uploadResultData.observe(this, entityListHttpResult -> {
            if (entityListHttpResult != null && entityListHttpResult.getValue() != null) {
                String imgSrc = entityListHttpResult.getValue().getFileUrl();
                // Strips one leading and one trailing double quote from the returned URL, so
                // "\"u\"" becomes u.
                if (!TextUtils.isEmpty(imgSrc) && imgSrc.startsWith("\"")){
                    imgSrc = imgSrc.substring(1);
                }
                if (!TextUtils.isEmpty(imgSrc) && imgSrc.endsWith("\"")){
                    imgSrc = imgSrc.substring(0, imgSrc.length() - 1);
                }
                imageUrls +=  imgSrc + ",";
                uploadedUrls.add(imgSrc);
                if (uploadedUrls.size() < PageState.items.size()){
                    return;
                }
                if (!TextUtils.isEmpty(imageUrls)) {
                    // split drops trailing empty strings, so "a,b," yields two values, which match
                    // two photos.
                    String[] values = imageUrls.split(",");
                    if (values.length == PageState.items.size()){
                        // 如果图片上传完毕,提交评论
                        if (TextUtils.isEmpty(content)) {
                            AppUtils.showToast(R.string.content_not_isempty);
                            return;
                        }
                        content = BaseActivity.removeEmoji(content);
                        if (imageUrls.length() > 0 && imageUrls.endsWith(",")) {
                            imageUrls = imageUrls.substring(0, imageUrls.length() - 1);
                        }
                        evaluationViewModel.submitRewrite(tag, orderId, content, score, anonymous, imageUrls, orderSn);
                    }
                }
                return;
            }
            return;
        });

        Intent intent = getIntent();
        OrderGoods myOrder = null;
        // Without extras, orderId and orderSn stay null and no goods image is loaded.
        if (intent.getExtras() != null) {
            Bundle data = intent.getExtras();
            myOrder = (OrderGoods) data.getSerializable("myOrder");
            orderId = data.getString("orderId");
        }
        if (myOrder != null) {
            ImageLoader.load(this, myOrder.getLogoUrl(), goodsImage, AppUtils.dpToPx(AddEvaluationActivity.this, 70),
                    AppUtils.dpToPx(AddEvaluationActivity.this, 70));
            // The review is sent with the order's sale id as orderSn.
            orderSn = myOrder.getSaleId();
        }
        addItem = new MediaItem(MediaItem.ITEM_INIT, R.mipmap.ic_add_evaluation_camera, R.string.addEvaluation_uploadPhoto);
        imageItems.clear();
        photoItems.clear();
        // Seeds the image list from PageState.items, which onCreate restored or reset before this
        // runs.
        for (String path : PageState.items){
            photoItems.add(new MediaItem(MediaItem.ITEM_IMG, path));
        }
        imageItems.addAll(0, photoItems);
        imageItems.add(addItem);

        setupImageList(AddEvaluationActivity.this,imageRecyclerView, imageItems);

        /**
         * 裁剪配置
         */
        new CropOptions.Builder().setAspectX(800).setAspectY(800).setWithOwnCrop(true).setWithOwnCrop(false).create();

        // Only an explicit TRUE counts as success: it opens the success screen, posts a
        // NeedUpdateEntry with a random id on RxBus, and closes this screen.
        evaluationViewModel.saveResult.observe(this, booleanResource -> {
            if (booleanResource != null && Boolean.TRUE.equals(booleanResource.getValue())){
                startActivity(new Intent(this, EvaluationOrderSuccessActivity.class));
                RxBus.getInstance().post(new NeedUpdateEntry(UUID.randomUUID().toString(), true));
                finish();
            }
            return;
        });
    }

    @Override
    protected void initListener() {
        goodsImage = findViewById(R.id.goodsImage);
        ratingBar = findViewById(R.id.score);
        EditText editText = findViewById(R.id.content);
        View contentView = bottomPopup.getContentView();
        tvCamera = contentView.findViewById(R.id.camera);
        tvAlbum = contentView.findViewById(R.id.album);
        tvCancel = contentView.findViewById(R.id.cancel);
        imageRecyclerView = findViewById(R.id.imageRv);
        ivAnonymous = findViewById(R.id.iv_anonymous);
        submitButton = findViewById(R.id.submit);
        // Limits the review text to 250 characters.
        EditTextUtils.setMaxLength(editText, 250);

        imageRecyclerView.setOnClickListener(this);
    }

    @Override
    protected void initEvent() {
        // The float rating is truncated, so 3.5 stars is sent as score 3.
        ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> score = (int) rating);
        tvCamera.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        ivAnonymous.setOnClickListener(this);
        // Restores full window alpha after the picker popup, which was dimmed to 0.7 when shown,
        // is dismissed.
        bottomPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onAlphaChanged(1.0f);
            }
        });
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to TakePhoto first, which answers through takeSuccess, takeFail or
        // takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //从相册选取
            case R.id.album:
                //权限
                if (!EasyPermissions.hasPermissions(this, storagePermissions)) {
                    //没有权限
                    EasyPermissions.requestPermissions(this, getString(R.string.rational_need_permission_storage),
                            1008, storagePermissions);
                } else {
                    if (bottomPopup.isShowing()) {
                        bottomPopup.dismiss();
                    }
                    // Limits the gallery pick to the free slots: with one photo already chosen, at
                    // most 2 can be picked.
                    if (PageState.items.size() < 3){
                        // takePhoto is already set here, because onCreate called getTakePhoto.
                        takePhoto.onPickMultipleWithCrop(3 - PageState.items.size(), null);
                    }else {
                        AppUtils.showToast("最多只能添加3张图片");
                    }
                }
                break;
            //拍照
            case R.id.camera:
                if (!EasyPermissions.hasPermissions(this, storagePermissions)) {
                    //没有权限
                    EasyPermissions.requestPermissions(this, getString(R.string.rational_need_permission_storage),
                            1008, storagePermissions);
                } else {
                    if (bottomPopup.isShowing()) {
                        bottomPopup.dismiss();
                    }
                    if (PageState.items.size() < 3) {
                        // The camera writes to a fresh path from newPhotoPath. The result comes back
                        // through takeSuccess.
                        Uri imageUri = Uri.fromFile(new File(newPhotoPath()));
                        takePhoto.onPickFromCapture(imageUri);
                    } else {
                        AppUtils.showToast("最多只能添加3张图片");
                    }
                }
                break;
            //取消
            case R.id.cancel:
                if (bottomPopup.isShowing()) {
                    bottomPopup.dismiss();
                }
                break;
            case R.id.iv_anonymous:
                //匿名评价
                if (anonymous == 0) {
                    ivAnonymous.setImageResource(R.mipmap.ic_order_click);
                    anonymous = 1;
                } else {
                    ivAnonymous.setImageResource(R.mipmap.ic_order_no_click);
                    anonymous = 0;
                }
                break;
            //提交
            case R.id.submit:
                // Read at tap time and trimmed, so text that is only spaces counts as empty.
                content = ((EditText) findViewById(R.id.content)).getText().toString().trim();
                if (!NetworkUtils.isNetworkAvailable(AppApplication.getInstance())) {
                    AppUtils.showToast(R.string.no_net_error);
                    return;
                }
                // Clears earlier upload results so a repeated submit starts counting from zero.
                uploadedUrls.clear();
                imageUrls = "";
                if (PageState.items.size() > 0){
                    showLoading(tag, false);
                    // 开始上传图片
                    for (int i = 0; i < PageState.items.size(); i++){
                        String path = PageState.items.get(i);
                        if (!TextUtils.isEmpty(path) || new File(path).exists()) {
                            Map<String, File> map = new HashMap<>();
                            map.put(photoFileName, new File(path));
                            uploadViewModel.uploadAvatar(tag, 1, map);
                        }
                    }
                    // With photos, submission continues in the upload observer once every URL has
                    // arrived.
                    return;
                }
                // 如果没有上传图片
                if (TextUtils.isEmpty(content)) {
                    AppUtils.showToast(R.string.content_not_isempty);
                    return;
                }
                content = BaseActivity.removeEmoji(content);
                evaluationViewModel.submitRewrite(tag, orderId, content, score, anonymous, imageUrls, orderSn);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restores the photo list and counters from the keys that onSaveInstanceState wrote.
        if (savedInstanceState != null) {
            ArrayList<String> strs = savedInstanceState.getStringArrayList("BitmapDrr");
            if (strs != null) {
                PageState.items.clear();
                PageState.items.addAll(strs);
            }
            PageState.hasMore = savedInstanceState.getBoolean("BitmapAct_bool", true);
            PageState.pageIndex = savedInstanceState.getInt("BitmapMax", 0);
        } else {
            // A fresh start clears what an earlier instance may have left in the static PageState.
            PageState.reset();
        }
        // Creates takePhoto and restores its state before super.onCreate runs; onClick relies on
        // this field being set.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Clears the static list so the next review screen does not start with these photos.
        PageState.reset();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets TakePhoto resume a call that invoke() left waiting, using the saved invokeParam.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        // Rebuilds the image list from PageState.items each time the screen returns, so any change
        // made to that list while away is shown.
        super.onResume();
        photoItems.clear();
        for (String path : PageState.items){
            photoItems.add(new MediaItem(MediaItem.ITEM_IMG, path));
        }
        imageItems.clear();
        imageItems.addAll(0, photoItems);
        imageItems.add(addItem);
        // If the adapter is missing, a new one is created over imageItems and attached.
        if(imageAdapter != null){
            imageAdapter.notifyDataSetChanged();
        }else {
            imageAdapter = new AddEvaluationSelectImageAdapter(AddEvaluationActivity.this, imageItems);
            imageRecyclerView.setAdapter(imageAdapter);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores the photo list and counters under the keys onCreate reads back.
        getTakePhoto().onSaveInstanceState(outState);
        outState.putBoolean("BitmapAct_bool", PageState.hasMore);
        outState.putInt("BitmapMax", PageState.pageIndex);
        outState.putStringArrayList("BitmapDrr", PageState.items);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void takeCancel() {
        Log.i(tag, getResources().getString(R.string.msg_operation_canceled));
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Log.i(tag, "takeFail:" + msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        TImage image = result.getImage();
        // For a camera shot, the compressed file, if any, is copied over the original path, so
        // that path, created by newPhotoPath, holds the compressed image.
        if (image.getFromType() == TImage.FromType.CAMERA) {
            if (image.isCompressed()){
                String sourcePath = image.getCompressPath();
                if (!TextUtils.isEmpty(sourcePath)){
                    FileUtils.copyFile(new File(sourcePath),
                            new File(image.getOriginalPath()));
                }
            }
                // Message 4 carries the file path to dispatchMessage, which adds it to the list.
                handler.sendMessage(Message.obtain(handler, 4, image.getOriginalPath()));
        } else {
                // Each gallery image is copied to its own new file in IMAGE_DIR, from its
                // compressed copy if one exists and otherwise from the original.
                List<TImage> images = result.getImages();
                if (images != null) {
                    for (int i = 0; i < images.size(); i++) {
                        TImage rightImage = images.get(i);
                        String photoFile = newPhotoPath();
                        if (rightImage.isCompressed()) {
                            String sourcePath = rightImage.getCompressPath();
                            if (!TextUtils.isEmpty(sourcePath)) {
                                FileUtils.copyFile(new File(sourcePath),
                                        new File(photoFile));
                                handler.sendMessage(Message.obtain(handler,
                                        4, photoFile));
                            }
                        } else {
                            String path = rightImage.getOriginalPath();
                            if (!TextUtils.isEmpty(path)) {
                                FileUtils.copyFile(new File(path),
                                        new File(photoFile));
                                handler.sendMessage(Message.obtain(handler, 4, photoFile));
                            }
                        }
                    }
                }
        }
    }

    @Override
    protected void dispatchMessage(BaseActivity activity, Message msg) {
        super.dispatchMessage(activity, msg);
        switch (msg.what) {
            // 图片已保存，加入到图片列表中
            case 4:
                // Empty paths are ignored; each non-empty path is appended to PageState.items and
                // the whole list is rebuilt.
                String path = (String) msg.obj;
                if (!TextUtils.isEmpty(path)) {
                    PageState.items.add(path);
                    // pageIndex counts added photos and is saved and restored with the list.
                    PageState.pageIndex++;
                    photoItems.clear();
                    for (String str : PageState.items){
                        photoItems.add(new MediaItem(MediaItem.ITEM_IMG, str));
                    }
                    imageItems.clear();
                    imageItems.addAll(0, photoItems);
                    imageItems.add(addItem);
                    // Relies on imageAdapter having been created by setupImageList in initData.
                    imageAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Warns only when the write-storage permission is absent from the granted list for request
        // 1008.
        if (requestCode == 1008) {
            int size = perms.size();
            boolean hasStorage = false;
            for (int i = 0; i < size; i++) {
                if (TextUtils.equals(storagePermissions[0], perms.get(i))) {
                    hasStorage = true;
                }
            }
            if (!hasStorage) {
                AppUtils.showToast(getResources().getString(R.string.tip_permission_storage));
            }
        }
    }

    /**
     * 设置上传的图片
     *
     * @param context      上下文
     * @param recyclerView recyclerView
     * @param mediaItems     集合
     */
    private void setupImageList(Context context, RecyclerView recyclerView, List<MediaItem> mediaItems) {
        // Lays out items in one horizontal row, 96dp square, with 2dp spacing.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, RecyclerView.HORIZONTAL);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        int imageWidth = AppUtils.dpToPx(context, 96);
        int imageHeight = AppUtils.dpToPx(context, 96);
        imageAdapter = new AddEvaluationSelectImageAdapter(context, mediaItems);
        imageAdapter.setImageWidth(imageWidth);
        imageAdapter.setImageHeight(imageHeight);
        // The decoration is added only once, so calling this again does not widen the spacing.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RvItemSpaceDecoration(AppUtils.dpToPx(context, 2), 0));
        }
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // mediaItems is imageItems, whose photos come first, so for a photo the position
                // equals its index in PageState.items.
                MediaItem mediaItem = mediaItems.get(position);
                if (mediaItem != null) {
                    int itemType = mediaItem.getItemType();
                    switch (itemType) {
                        // Type 1 opens the camera and gallery popup at the bottom and dims the
                        // window.
                        case 1:
                            bottomPopup.showAtLocation(contentContainer, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            onAlphaChanged(0.7f);
                            break;
                        case 2:
                            // Type 2 opens the preview at this photo, passing the whole
                            // PageState.items list.
                            Intent intent = new Intent(AddEvaluationActivity.this, PreviewImageActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("imageList", PageState.items);
                            intent.putExtra("showBottom", true);
                            startActivity(intent);
                            break;
                    }
                }
            }
        });
        recyclerView.setAdapter(imageAdapter);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // When a permission is permanently denied, the app settings dialog is shown, since a new
        // request would not prompt the user.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * RatingBar 增大星星
     */
    public void setRatingBarHeight(Context context, RatingBar ratingBar, int resourceId) {
        // Sets the rating bar height to the pixel height of the star image, so the bar is exactly
        // as tall as one star.
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), resourceId);   //找到Bitmap对象
        int height = icon.getHeight();  //icon的高
        ViewGroup.LayoutParams params = ratingBar.getLayoutParams();
        params.height = height ;
        ratingBar.setLayoutParams(params);
    }
}
