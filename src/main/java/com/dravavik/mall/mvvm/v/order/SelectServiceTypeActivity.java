/*
 * Collects a return request for one ordered item and submits it as an after-sale application. The
 * goods and order arrive as intent extras, and their ids drive an applyAfterSale call whose result
 * fills in the refund amount and the reason list shown in a bottom popup. Photos from the camera
 * or album pass through a permission-checking TakePhoto proxy and are copied into the app image
 * directory. Each path reaches the handler as message 4, which appends it to the static
 * PageState.items list behind the horizontal image strip. On submit each image is uploaded first,
 * and once as many URLs as images have come back, the comma-joined URLs go into a RefundRequest; a
 * returned after-sale id then opens the return detail screen. PageState is saved and restored
 * across recreation, and on a fresh start PageState.reset is called instead.
 */
package com.dravavik.mall.mvvm.v.order;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravavik.mall.R;
import com.dravavik.mall.adapter.goods.AddEvaluationSelectImageAdapter;
import com.dravavik.mall.adapter.order.TypeListAdapter;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.event.user.OrderGoods;
import com.dravavik.mall.event.user.RewritableGoods;
import com.dravavik.mall.model2.MediaItem;
import com.dravavik.mall.bean.order.NeedUpdateItem;
import com.dravavik.mall.bean.order.OrderInfo;
import com.dravavik.mall.bean.order.RefundReasonList;
import com.dravavik.mall.bean.order.RefundRequest;
import com.dravavik.mall.bean.massage.FileUrlEntity;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.mvvm.view.PreviewImageActivity;
import com.dravavik.mall.mvvm.v.personal.ReturnGoodsDetailActivity;
import com.dravavik.mall.mvvm.vm.AfterSaleViewModel;
import com.dravavik.mall.mvvm.vm.ModifyPersonalInfoViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.DateUtils;
import com.dravavik.mall.util.EditTextUtils;
import com.dravavik.mall.util.FileUtils;
import com.dravavik.mall.util.ImageLoader;
import com.dravavik.mall.util.PageState;
import com.dravavik.mall.util.RvItemSpaceDecoration;
import com.dravavik.mall.util.RxBus;

import java.io.File;
import java.lang.reflect.Field;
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

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own click listener for the screen and popup buttons, as TakePhoto's permission
 * InvokeListener and as TakePhoto's result listener.
 */
@SuppressLint("Registered")
public class SelectServiceTypeActivity extends BaseActivity implements View.OnClickListener, InvokeListener, TakePhoto.TakeResultListener {

    private AfterSaleViewModel afterSaleViewModel;
    private RecyclerView reasonRecyclerView;
    private TypeListAdapter reasonAdapter;
    private PopupWindow reasonPopup;
    private TextView saveButton;
    private RefundReasonList reasonInfo;
    private RecyclerView imageRecyclerView;
    /**
     * Backing list of the image strip adapter: the picked images followed by addPhotoItem. It is
     * cleared and refilled in place, so the adapter keeps reading the same list instance after
     * each notifyDataSetChanged.
     */
    private List<MediaItem> imageItems = new ArrayList<>();
    private OrderGoods goodsItem;
    private ImageView goodsImage;
    private TextView nameText;
    private TextView priceText;
    private TextView specText;
    private TextView numText;
    private TextView submitButton;
    private TextView typeTextView;
    private EditText descriptionEdit;
    private PopupWindow imagePickPopup;
    /**
     * Id of the reason last clicked in the popup; it is sent as the request's reason field in
     * string form.
     */
    private int selectedTypeId;
    /**
     * Text of the reason last clicked. It is null until one is picked, and submit treats null like
     * the placeholder string and rejects it.
     */
    private String selectedReasonType;
    private List<RefundReasonList.ReasonItem> reasonItems;
    private TextView cameraButton;
    private TextView albumButton;
    private TextView cancelButton;
    private AddEvaluationSelectImageAdapter imageAdapter;
    /**
     * Add tile created in initData and appended as the last element every time the strip is
     * rebuilt.
     */
    private MediaItem addPhotoItem;
    private TakePhoto takePhotoInstance;
    /**
     * Pending TakePhoto call kept by invoke() while a permission is awaited, then handed back to
     * PermissionManager in onRequestPermissionsResult.
     */
    private InvokeParam invokeParam;
    private OrderInfo orderInfo;
    private TextView returnMoneyText;
    private RefundRequest returnRequest;
    private ModifyPersonalInfoViewModel uploadViewModel;
    private List<MediaItem> selectedImageItems = new ArrayList<>();
    /**
     * Storage permission checked before the camera or album is opened. A missing grant is
     * requested with code 1008 instead, and nothing is opened in that pass.
     */
    private String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Comma-joined uploaded URLs built by the upload observer. It is reset to empty at each submit
     * and sent as the refund images.
     */
    private String imageUrls = "";
    /**
     * URLs returned so far in the current submit; its size is compared with PageState.items to
     * detect that every upload has answered.
     */
    private List<String> uploadedNames = new ArrayList<>();

    /**
     * Loads the fetched reasons into the popup adapter. The decoration-count check keeps repeated
     * calls from stacking another divider each time.
     */
    private void showReasonList() {
        if (reasonItems != null) {
            reasonAdapter.setNewData(reasonItems);
        }
        if (reasonRecyclerView.getItemDecorationCount() == 0) {
            reasonRecyclerView.addItemDecoration(new RvItemSpaceDecoration(0, 1).setDrawVertical(true));
        }
    }

    /**
     * Clears any highlighted reason before showing, so each opening starts with no row marked,
     * although selectedReasonType keeps the last pick. The window is dimmed to 0.6 and restored by
     * the popup's dismiss listener.
     */
    private void showReasonPopup() {
        for (RefundReasonList.ReasonItem item : reasonAdapter.getData()) {
            item.setSelected(false);
        }
        reasonAdapter.notifyDataSetChanged();
        setPopupLayoutInScreen(true);
        setWindowAlpha(0.6f);
        // A freshly inflated copy of the screen layout is the parent view passed to
        // showAtLocation.
        View view = LayoutInflater.from(SelectServiceTypeActivity.this).
                inflate(R.layout.activity_select_service_type, null);
        reasonPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Creates the TakePhoto once, wrapped by TakePhotoInvocationHandler so its calls first pass
     * through invoke() for permission checks, and reapplies compressConfig on every call. onClick
     * uses takePhotoInstance directly and relies on onCreate having already called this method.
     */
    public TakePhoto getTakePhoto() {
        if (takePhotoInstance == null) {
            takePhotoInstance = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));//给我们要代理的对象绑定代理
        }
        takePhotoInstance.onEnableCompress(compressConfig, true);
        return takePhotoInstance;
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType tPermissionType = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(tPermissionType)) {
            this.invokeParam = invokeParam;
        }
        return tPermissionType;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto has to see the result to finish capture or selection, which it then reports
        // through takeSuccess, takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data); //拍照
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open reason popup first and restores full window opacity; it leaves the
        // screen only when that popup is not showing.
        if (reasonPopup.isShowing()) {
            setWindowAlpha(1f);
            reasonPopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_icon:
            case R.id.ic_refund_for_return:
            case R.id.refund_for_return:
                showReasonPopup();
                break;
            // Confirms the choice: the popup closes and the label shows the picked text unless it
            // is still the placeholder string.
            case R.id.save:
                setWindowAlpha(1f);
                reasonPopup.dismiss();
                if (!getString(R.string.select_pleaseSelect_type).equals(selectedReasonType))
                    typeTextView.setText(selectedReasonType);
                break;
            case R.id.camera:
                // Camera and album both need the storage grant first. Without it, only the
                // permission request is made.
                if (!EasyPermissions.hasPermissions(SelectServiceTypeActivity.this, storagePermissions)) {
                    EasyPermissions.requestPermissions(
                            SelectServiceTypeActivity.this,
                            getString(R.string.rational_need_permission_storage),
                            1008, storagePermissions);
                } else {
                    if (imagePickPopup.isShowing()) {
                        imagePickPopup.dismiss();
                    }
                    // Allows at most three images. A capture is written into a new file under the
                    // image directory, and a full list only shows a toast.
                    if (PageState.items.size() < 3) {
                        Uri imageUri = Uri.fromFile(new File(createImagePath()));
                        takePhotoInstance.onPickFromCapture(imageUri);
                    } else
                        AppUtils.showToast(getString(R.string.only_add_most) + "3" + getString(R.string.picture));
                }
                break;
            case R.id.album:
                if (!EasyPermissions.hasPermissions(SelectServiceTypeActivity.this, storagePermissions)) {
                    EasyPermissions.requestPermissions(
                            SelectServiceTypeActivity.this,
                            getString(R.string.rational_need_permission_storage),
                            1008, storagePermissions);
                } else {
                    if (imagePickPopup.isShowing()) {
                        imagePickPopup.dismiss();
                    }
                    // The album limit is what remains of three; for example, one picked image
                    // allows two more. Null is passed as the crop options.
                    if (PageState.items.size() < 3)
                        takePhotoInstance.onPickMultipleWithCrop(3 - PageState.items.size(), null);
                    else
                        AppUtils.showToast(getString(R.string.only_add_most) + "3" + getString(R.string.picture));
                }
                break;
            case R.id.cancel:
                if (imagePickPopup.isShowing()) {
                    imagePickPopup.dismiss();
                }
                break;
            case R.id.submit:
                // Each submit starts over by clearing earlier URLs, so every listed image is
                // uploaded again.
                uploadedNames.clear();
                imageUrls = "";
                int selectedImageCount = PageState.items.size();
                // With images, the request is sent from the upload observer after the last URL
                // arrives, and the reason check happens there, after uploading.
                if (selectedImageCount > 0) {
                    showProgressDialog(tag);
                    for (int i = 0; i < PageState.items.size(); i++) {
                        String imageUrl = PageState.items.get(i);
                        if (!TextUtils.isEmpty(imageUrl) || new File(imageUrl).exists()) {
                            Map<String, File> fileList = new HashMap<>();
                            // Each upload map holds one file keyed by currentImageName, the name
                            // last produced by createImagePath.
                            fileList.put(currentImageName, new File(PageState.items.get(i)));
                            uploadViewModel.uploadAvatar(tag, 1, fileList);
                        }
                    }
                } else {
                    // Without images, the reason is checked here and the request goes out straight
                    // away with an empty image string.
                    if (getString(R.string.select_pleaseSelect_type).equals(selectedReasonType) ||
                            TextUtils.isEmpty(selectedReasonType)) {
                        AppUtils.showToast(R.string.choose_return_reason);
                        return;
                    }
                    returnRequest.setOrderId("" + orderInfo.getId());
                    returnRequest.setReason("" + selectedTypeId);
                    returnRequest.setReasonDec(selectedReasonType);
                    returnRequest.setRefundDec(descriptionEdit.getText().toString().trim());
                    returnRequest.setRefundImg(imageUrls);
                    returnRequest.setSaleId(goodsItem.getSaleId());
                    returnRequest.setSkuId("" + goodsItem.getPoid());
                    returnRequest.setType("2");
                    showProgressDialog(tag);
                    afterSaleViewModel.requestAfterSaleNo(tag, returnRequest);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // After recreation, the picked paths and the two paging fields are restored from the keys
        // written in onSaveInstanceState.
        if (savedInstanceState != null) {
            ArrayList<String> bitmapDrr = savedInstanceState.getStringArrayList("BitmapDrr");
            if (bitmapDrr != null) {
                PageState.items.clear();
                PageState.items.addAll(bitmapDrr);
            }
            PageState.hasMore = savedInstanceState.getBoolean("BitmapAct_bool", true);
            PageState.pageIndex = savedInstanceState.getInt("BitmapMax", 0);
        } else {
            PageState.reset();
        }
        // TakePhoto is created and restored before super.onCreate, so takePhotoInstance is set
        // before any click can reach onClick.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both permission libraries receive the result: EasyPermissions for the storage request,
        // and TakePhoto's PermissionManager, which resumes the saved invokeParam.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        PermissionManager.TPermissionType
                type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(SelectServiceTypeActivity.this, type, invokeParam, this);
    }

    /**
     * PageState.items is shared static state, so the strip is rebuilt from it on every
     * resume. The add tile always goes last.
     */
    @Override
    protected void onResume() {
        super.onResume();
        selectedImageItems.clear();
        for (String itemString : PageState.items) {
            selectedImageItems.add(new MediaItem(MediaItem.ITEM_IMG, itemString));
        }
        imageItems.clear();
        imageItems.addAll(0, selectedImageItems);
        imageItems.add(addPhotoItem);
        // Builds the adapter on imageItems if none exists yet; otherwise it only refreshes, since
        // imageItems is already the list the adapter holds.
        if (imageAdapter == null) {
            imageAdapter = new AddEvaluationSelectImageAdapter(SelectServiceTypeActivity.this, imageItems);
            imageRecyclerView.setAdapter(imageAdapter);
        } else {
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Writes the same three keys that onCreate reads back, together with TakePhoto's own
        // state.
        getTakePhoto().onSaveInstanceState(outState);
        outState.putBoolean("BitmapAct_bool", PageState.hasMore);
        outState.putInt("BitmapMax", PageState.pageIndex);
        outState.putStringArrayList("BitmapDrr", PageState.items);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void takeCancel() {
        // Cancel and failure are only logged, and PageState is left unchanged.
        Log.i(tag, getResources().getString(R.string.msg_operation_canceled));
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Log.i(tag, "takeFail:" + msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        // A camera capture yields one image at its original path. When it is compressed, the
        // compressed file is copied over that path, so the path announced below holds the smaller
        // file.
        TImage image = result.getImage();
        if (image.getFromType() == TImage.FromType.CAMERA) {
            if (image.isCompressed()) {
                String compressPath = image.getCompressPath();
                if (!TextUtils.isEmpty(compressPath)) {
                    FileUtils.copyFile(new File(compressPath), new File(image.getOriginalPath()));
                }
            }
            // 4：图片已选取
            handler.sendMessage(
                    Message.obtain(handler, 4, image.getOriginalPath()));
        } else {
            // Album picks are each copied to a new name in the image directory, using the
            // compressed copy when there is one, and each copy is announced as message 4. An image
            // without a usable path is skipped.
            List<TImage> images = result.getImages();
            if (images != null) {
                for (int k = 0; k < images.size(); k++) {
                    TImage tImage = images.get(k);
                    // createImagePath also replaces currentImageName, so after the loop that field
                    // names the last copy.
                    String newPath = createImagePath();
                    if (tImage.isCompressed()) {
                        String compressPath = tImage.getCompressPath();
                        if (!TextUtils.isEmpty(compressPath)) {
                            FileUtils.copyFile(new File(compressPath), new File(newPath));
                            handler.sendMessage(
                                    Message.obtain(handler, 4, newPath));
                        }
                    } else {
                        String originalPath = tImage.getOriginalPath();
                        if (!TextUtils.isEmpty(originalPath)) {
                            FileUtils.copyFile(new File(originalPath), new File(newPath));
                            handler.sendMessage(
                                    Message.obtain(handler, 4, newPath));
                        }
                    }
                }
            }
        }
    }

    /**
     * Name of the file last created by createImagePath; submit also uses it as the key of each
     * upload map.
     */
    String currentImageName;

    /**
     * 获取拍照图片路径
     */
    private String createImagePath() {
        // The name is the compactDateTimeFormat output, a dash, a random UUID and .jpg, so two
        // names made in the same instant still differ. The directory is created on first use.
        currentImageName = DateUtils.compactDateTimeFormat.format(new Date()) + "-" + UUID.randomUUID().toString() + ".jpg";
        File rootFile = new File(AppConstants.IMAGE_DIR);
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
        return AppConstants.IMAGE_DIR + "/" + currentImageName;
    }

    private void initReasonPopup() {
        // Builds the reason popup once; its list, adapter and save button become fields used by
        // showReasonList, showReasonPopup, onClick and initEvent.
        View view = LayoutInflater.from(SelectServiceTypeActivity.this)
                .inflate(R.layout.layout_return_reason_pop, null, false);
        reasonRecyclerView = view.findViewById(R.id.recyclerView);
        reasonRecyclerView.setHasFixedSize(true);
        reasonRecyclerView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(reasonRecyclerView.getContext());
        layoutManager.setAutoMeasureEnabled(true);
        reasonRecyclerView.setLayoutManager(layoutManager);
        reasonAdapter = new TypeListAdapter();
        reasonRecyclerView.setAdapter(reasonAdapter);
        reasonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
                // Single choice: only the clicked row is marked, and its text and id become the
                // selection at click time. Save afterwards only closes the popup and updates the
                // label.
                for (int i = 0; i < reasonAdapter.getData().size(); i++) {
                    reasonAdapter.getData().get(i).setSelected(i == pos);
                    if (i == pos) {
                        selectedReasonType = reasonAdapter.getData().get(pos).getReasonText();
                        selectedTypeId = reasonAdapter.getData().get(pos).getReasonId();
                    }
                }
                reasonAdapter.notifyDataSetChanged();
            }
        });
        // Full screen width and content height.
        reasonPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置PopupWindow的背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // A background drawable is set along with outside-touchable, so a tap outside the popup
        // closes it and fires the dismiss listener.
        reasonPopup.setBackgroundDrawable(dw);
        reasonPopup.setOutsideTouchable(true);
        reasonPopup.setTouchable(true);
        saveButton = view.findViewById(R.id.save);
        //PopupWindow消失屏幕变为不透明
        reasonPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    @Override
    protected void initView() {
        // Creates the two view models, the request object filled at submit, and the bottom
        // image-source popup at screen width. Dismissing that popup restores opacity through
        // onAlphaChanged.
        setContentView(R.layout.activity_select_service_type);
        afterSaleViewModel = ViewModelProviders.of(this).get(AfterSaleViewModel.class);
        uploadViewModel = ViewModelProviders.of(this).get(ModifyPersonalInfoViewModel.class);
        returnRequest = new RefundRequest();
        imagePickPopup = AppUtils.createPopupWindow(
                this,
                R.layout.layout_add_evaluation_bottom_select_image,
                screenWidth,
                0,
                true
        );
        imagePickPopup.setAnimationStyle(R.style.CameraMenuPopAnim);
        imagePickPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onAlphaChanged(1.0f);
            }
        });
    }

    @Override
    protected void initData() {
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.refurnd_title);
        // Add tile with its camera icon and upload label, built as an ITEM_INIT entry.
        addPhotoItem = new MediaItem(MediaItem.ITEM_INIT, R.mipmap.ic_add_evaluation_camera, R.string.addEvaluation_uploadPhoto);//添加的图标
        Intent intent = getIntent();
        // Both extras are needed. If either is missing, no apply info is fetched and the goods
        // card stays empty.
        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            goodsItem = (OrderGoods) bundle.get("goodsItem");
            orderInfo = (OrderInfo) bundle.get("order");
        }
        if (orderInfo != null && goodsItem != null) {
            afterSaleViewModel.applyAfterSale(tag, "" + orderInfo.getId(), goodsItem.getSaleId(), goodsItem.getPoid());
            // RewritableGoods items take their picture from getLogoUrl and their count from
            // getQuantity; other goods use getImg and getQty. The picture loads at 70 dp square.
            ImageLoader.load(
                    SelectServiceTypeActivity.this, goodsItem instanceof RewritableGoods
                            ? goodsItem.getLogoUrl() : goodsItem.getImg(), goodsImage,
                    AppUtils.dpToPx(SelectServiceTypeActivity.this, 70),
                    AppUtils.dpToPx(SelectServiceTypeActivity.this, 70)
            );
            nameText.setText(goodsItem.getSaleName());
            priceText.setText(AppUtils.buildPriceWithSymbol(goodsItem.getPrice()));
            specText.setText(goodsItem.getSaleSpec());
            numText.setText(String.valueOf(goodsItem instanceof RewritableGoods ? goodsItem.getQuantity() : goodsItem.getQty()));
        }
        // Initial strip: selectedImageItems followed by the add tile.
        imageItems.clear();
        imageItems.addAll(0, selectedImageItems);
        imageItems.add(addPhotoItem);
        initImageList(SelectServiceTypeActivity.this, imageRecyclerView, imageItems);
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void initListener() {
        // Looks up the popup buttons and the screen views. initReasonPopup runs last here and
        // creates the saveButton that initEvent registers.
        View contView = imagePickPopup.getContentView();
        cameraButton = contView.findViewById(R.id.camera);
        albumButton = contView.findViewById(R.id.album);
        cancelButton = contView.findViewById(R.id.cancel);
        imageRecyclerView = findViewById(R.id.imageRv);

        goodsImage = findViewById(R.id.image);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) goodsImage.getLayoutParams();
        goodsImage.setLayoutParams(layoutParams);
        nameText = findViewById(R.id.name);
        priceText = findViewById(R.id.price);
        specText = findViewById(R.id.spec);
        numText = findViewById(R.id.num);
        submitButton = findViewById(R.id.submit);
        descriptionEdit = findViewById(R.id.description);
        imageRecyclerView = findViewById(R.id.imageRv);
        typeTextView = findViewById(R.id.refund_for_return);
        returnMoneyText = findViewById(R.id.return_money);
        imageRecyclerView = findViewById(R.id.imageRv);
        initReasonPopup();
    }

    @Override
    protected void initEvent() {
        // The icon, the reason label and its arrow icon all open the reason popup through onClick.
        findViewById(R.id.ic_icon).setOnClickListener(this);
        typeTextView.setOnClickListener(this);
        findViewById(R.id.ic_refund_for_return).setOnClickListener(this);
        imageRecyclerView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Limits the description to 250 characters.
        EditTextUtils.setMaxLength(descriptionEdit, 250);

        // A non-null value is the new after-sale id. A NeedUpdateItem with a random id is posted
        // on RxBus, the detail screen opens with the id under "id", and this screen finishes;
        // otherwise the error message is shown.
        afterSaleViewModel.afterSaleNo.observe(this, new Observer<ModelResult<String>>() {
            @Override
            public void onChanged(@Nullable ModelResult<String> orderEvaluationResult) {
                if (orderEvaluationResult != null) {
                    if (orderEvaluationResult.getValue() != null) {
                        RxBus.getInstance().post(new NeedUpdateItem(UUID.randomUUID().toString(), true));
                        Bundle data = new Bundle();
                        Intent intent = new Intent(SelectServiceTypeActivity.this.getApplicationContext(), ReturnGoodsDetailActivity.class);
                        data.putString("id", orderEvaluationResult.getValue());
                        intent.putExtras(data);
                        startActivity(intent);
                        finish();
                    } else {
                        AppUtils.showToast(orderEvaluationResult.getError().getLocalizedMessage());
                    }
                }
            }
        });

        // Apply info supplies the refund amount and the reasons. A missing or empty reason list
        // leaves the popup without rows.
        afterSaleViewModel.applyInfo.observe(this, new Observer<ModelResult<RefundReasonList>>() {
            @Override
            public void onChanged(@Nullable ModelResult<RefundReasonList> depositResult) {
                showMessageDialog(tag);
                if (depositResult == null) {
                    return;
                }
                if (depositResult.getValue() != null) {
                    reasonInfo = depositResult.getValue();
                    returnMoneyText.setText(AppUtils.buildPriceWithSymbol(reasonInfo.getMoney()));
                    reasonItems = reasonInfo.getReason();
                    if (reasonItems != null && reasonItems.size() > 0) {
                        showReasonList();
                    }
                } else {
                    AppUtils.showToast(depositResult.getError().getMessage());
                }
            }
        });
        // Runs once per uploaded file. For example, two images returning a.jpg wrapped in quotes
        // and b.jpg end as imageUrls a.jpg,b.jpg once the quotes are cut and the trailing comma is
        // removed.
        uploadViewModel.uploadResultData.observe(this, new Observer<ModelResult<FileUrlEntity>>() {
            @Override
            public void onChanged(@Nullable ModelResult<FileUrlEntity> result) {
                if (result == null) return;
                if (result.getValue() != null) {
                    String url = result.getValue().getFileUrl();
                    // At most one leading and one trailing double quote are removed from the
                    // returned URL.
                    if (!TextUtils.isEmpty(url) && url.startsWith("\"")) {
                        url = url.substring(1);
                    }
                    if (url.endsWith("\"")) {
                        url = url.substring(0, url.length() - 1);
                    }
                    imageUrls += (url + ",");
                    uploadedNames.add(url);
                    // The request is built only once the URL count reaches the image count;
                    // earlier responses only accumulate.
                    if (uploadedNames.size() >= PageState.items.size()) {
                        if (!TextUtils.isEmpty(imageUrls) || imageUrls.split(",").length == PageState.items.size()) {
                            if (imageUrls.length() > 0 && imageUrls.endsWith(",")) {
                                imageUrls = imageUrls.substring(0, imageUrls.length() - 1);
                            }
                            // The reason is validated after uploading. If it fails, the URLs stay
                            // until the next submit clears them.
                            if (getString(R.string.select_pleaseSelect_type).equals(selectedReasonType) ||
                                    TextUtils.isEmpty(selectedReasonType)) {
                                AppUtils.showToast(R.string.choose_return_reason);
                                return;
                            }
                            returnRequest.setOrderId("" + orderInfo.getId());
                            returnRequest.setReason("" + selectedTypeId);
                            returnRequest.setReasonDec(selectedReasonType);
                            returnRequest.setRefundDec(descriptionEdit.getText().toString().trim());
                            returnRequest.setRefundImg(imageUrls);
                            returnRequest.setSaleId(goodsItem.getSaleId());
                            returnRequest.setSkuId("" + goodsItem.getPoid());
                            returnRequest.setType("2");
                            showProgressDialog(tag);
                            afterSaleViewModel.requestAfterSaleNo(tag, returnRequest);
                        }
                    }
                } else {
                    AppUtils.showToast(result.getError().getMessage());
                }

            }
        });
    }

    /**
     * Dims or restores the whole activity window by writing alpha into its layout attributes; 1f
     * is fully opaque.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void dispatchMessage(BaseActivity baseActivity, Message message) {
        super.dispatchMessage(baseActivity, message);
        // 4：图片已选取
        if (message.what == 4) {
            String str = (String) message.obj;
            // An empty path is ignored and leaves the strip unchanged.
            if (TextUtils.isEmpty(str)) {
                return;
            }
            // Each picked path is appended and pageIndex grows by one. The strip is then rebuilt
            // with picked images first and the add tile last.
            PageState.items.add(str);
            PageState.pageIndex++;
            selectedImageItems.clear();
            for (String itemString : PageState.items) {
                selectedImageItems.add(new MediaItem(MediaItem.ITEM_IMG, itemString));
            }
            imageItems.clear();
            imageItems.addAll(0, selectedImageItems);
            imageItems.add(addPhotoItem);
            // Only refreshes; the adapter created in initImageList or onResume reads imageItems
            // directly.
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets up the strip as one horizontal row of 96 dp tiles with 2 dp spacing, adding the
     * decoration only once. The adapter is bound to the given list, so later in-place changes to
     * imageItems show after notifyDataSetChanged.
     */
    private void initImageList(Context context, RecyclerView imageRv, final List<MediaItem> mediaItems) {
        imageRv.setHasFixedSize(true);
        imageRv.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        layoutManager.setAutoMeasureEnabled(true);
        imageRv.setLayoutManager(layoutManager);
        imageAdapter = new AddEvaluationSelectImageAdapter(context, mediaItems);
        imageAdapter.setImageWidth(AppUtils.dpToPx(context, 96));
        imageAdapter.setImageHeight(AppUtils.dpToPx(context, 96));
        if (imageRv.getItemDecorationCount() == 0) {
            imageRv.addItemDecoration(new RvItemSpaceDecoration(AppUtils.dpToPx(context, 2), RecyclerView.HORIZONTAL));
        }
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
                // Type 1 is the add tile and type 2 is a picked image. Picked images come before
                // the add tile, so for type 2 the position equals the index into items
                // passed to the preview.
                MediaItem mediaItem = mediaItems.get(pos);
                if (mediaItem != null) {
                    switch (mediaItem.getItemType()) {
                        case 1: // 添加图片
                            // The add tile opens the camera and album popup at the bottom of the
                            // content and dims the window to 0.7.
                            imagePickPopup.showAtLocation(SelectServiceTypeActivity.this.contentContainer, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            onAlphaChanged(0.7f);
                            break;
                        case 2: // 预览图片
                            // The preview receives the full shared path list and the clicked
                            // position.
                            Intent intent = new Intent(SelectServiceTypeActivity.this, PreviewImageActivity.class);
                            intent.putExtra("position", pos);
                            intent.putExtra("imageList", PageState.items);
                            intent.putExtra("showBottom", true);
                            startActivity(intent);
                            break;
                    }
                }
            }
        });
        imageRv.setAdapter(imageAdapter);
    }

    /**
     * Uses reflection to set PopupWindow's private mLayoutInScreen flag on reasonPopup for API 21
     * and above, so the popup lays out against the whole screen. If the field is absent or
     * inaccessible, the stack trace is printed and the popup keeps its default layout.
     */
    public void setPopupLayoutInScreen(boolean inScreen) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                mLayoutInScreen.setAccessible(true);
                mLayoutInScreen.set(reasonPopup, inScreen);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
