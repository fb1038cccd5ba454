/*
 * Shows the image grid of an evaluation form using two view types: init rows inflate
 * item_add_evaluation_init and are resized to the tile size, and select rows load the item's
 * picture with Glide. Each MediaItem's reported item type picks its layout through the mapping
 * made in the constructor, and getItemCount caps the visible rows at three. Tile size defaults to
 * 86 dp square, and the setters only affect rows bound after the change.
 */
package com.dravavik.mall.adapter.goods;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.model2.MediaItem;
import com.dravavik.mall.util.AppUtils;

import java.io.File;
import java.util.List;

public class AddEvaluationSelectImageAdapter extends BaseMultiItemQuickAdapter<MediaItem, BaseViewHolder> {

    /**
     * These values must match what MediaItem reports as its item type; 1 maps to the init layout
     * and 2 to item_single_image.
     */
    private final static int ITEM_TYPE_INIT = 1;
    private final static int ITEM_TYPE_SELECT = 2;

    /**
     * Pixel sizes applied only to init rows; image rows keep their layout's own size.
     */
    private int imageWidth;
    private int imageHeight;

    public AddEvaluationSelectImageAdapter(Context context, List<MediaItem> data) {
        super(data);

        imageWidth = AppUtils.dpToPx(context, 86);
        imageHeight = AppUtils.dpToPx(context, 86);

        addItemType(ITEM_TYPE_INIT, R.layout.item_add_evaluation_init);
        addItemType(ITEM_TYPE_SELECT, R.layout.item_single_image);
    }

    // Once four or more items are held, only the first three are shown
    @Override
    public int getItemCount() {
        // Example: 5 items give a count of 3, 3 items give 3 and 2 give 2, so exactly four rows
        // are never shown; items past index 2 stay in mData but are not displayed.
        return mData.size() >= 4 ? 3 : mData.size();
    }

    /**
     * Takes effect only on rows bound afterwards.
     */
    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaItem item) {
        switch (helper.getItemViewType()) {
            case ITEM_TYPE_INIT:
                ViewGroup outerCl = (ConstraintLayout) helper.getView(R.id.containerCl);
                // The cast requires the RecyclerView to use StaggeredGridLayoutManager; params
                // from another layout manager would throw ClassCastException.
                ViewGroup.MarginLayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) outerCl.getLayoutParams();
                layoutParams.width = imageWidth;
                layoutParams.height = imageHeight;

                // Setting the params back makes the view lay out again with the changed size.
                outerCl.setLayoutParams(layoutParams);
                break;
            case ITEM_TYPE_SELECT:
                ImageView imageIv = helper.getView(R.id.image);
                // A null item leaves the recycled image view showing its previous picture.
                if (item != null) {

                    // Local files are loaded through a uri, anything else by its path string
                    File file = new File(item.getPath());
                    if (file.exists() && file.isFile()) {
                        Uri uri;
                        // From API 24 a content uri from the FileProvider authority is used; older
                        // versions take a plain file uri.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(mContext, "com.dravavik.mall.fileProvider", file);
                        } else {
                            uri = Uri.fromFile(file);
                        }

                        // DATA stores the original source bytes on disk, and the memory cache
                        // stays enabled.
                        Glide.with(mContext)
                                .load(uri)
                                .apply(new RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.DATA))
                                .listener(new RequestListener<Drawable>() {
                                    // Returning false from both callbacks lets Glide set the image
                                    // or handle the failure itself.
                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        return false;
                                    }
                                })
                                .dontAnimate().into(imageIv);
                    } else {
                        // Any path that is not an existing file is passed to Glide as a string,
                        // with the same cache options.
                        Glide.with(mContext).load(item.getPath())
                                .apply(new RequestOptions()
                                        .skipMemoryCache(false)
                                        .diskCacheStrategy(DiskCacheStrategy.DATA))
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        return false;
                                    }
                                })
                                .dontAnimate().into(imageIv);
                    }

                }
                break;
        }
    }
}
