/*
 * Renders product reviews: avatar, name, text, star rating, an optional horizontal strip of
 * images, a date and an options line. Every bind resizes the rating bar to the star bitmap and,
 * when images exist, builds a nested image list. Clicks in that list open PreviewImageActivity
 * with the whole image list and the tapped index.
 */
package com.dravavik.mall.adapter.goods;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.adapter.SingleImageAdapter;
import com.dravavik.mall.model2.EvaluationItem;
import com.dravavik.mall.mvvm.view.PreviewImageActivity;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;
import com.dravavik.mall.util.RvItemSpaceDecoration;
import com.dravavik.mall.widget.MTextView;

import java.io.Serializable;
import java.util.List;

public class EvaluationAdapter extends BaseQuickAdapter<EvaluationItem, BaseViewHolder> {

    public EvaluationAdapter() {
        // Uses the layout-only constructor, so the list starts with no data.
        super(R.layout.item_goods_detail_evalutaion);
    }

    @Override
    protected void convert(BaseViewHolder helper, EvaluationItem item) {
        if (item != null) {

            ImageView portraitIv = (ImageView) helper.getView(R.id.portrait);
            ImageLoader.loadAvatar(mContext, item.getPortrait(), portraitIv, AppUtils.dpToPx(mContext, 32), AppUtils.dpToPx(mContext, 32));

            helper.setText(R.id.name, item.getName());
            MTextView contentTv = (MTextView) helper.getView(R.id.content);
            contentTv.setMText(item.getContent());

            RatingBar scoreBar = (RatingBar) helper.getView(R.id.score);
            // Runs on every bind and decodes the star bitmap each time.
            adjustRatingBarHeight(mContext, scoreBar);

            // Unparsable levels fall back to full score
            String level = item.getLevel();
            // Example: level "3.5" gives 3.5 stars, while "abc" or null keep 5.
            float v = 5f;
            try {
                // A null level also falls back to full score. parseFloat(null) throws
                // NullPointerException, which this catch handles.
                v = Float.parseFloat(level);
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }
            scoreBar.setRating(v);

            RecyclerView imageRv = helper.getView(R.id.imageRv);
            List<String> images = item.getImages();
            // Rows without images hide the strip, so recycled rows do not show another review's
            // pictures.
            if (images != null && images.size() > 0) {
                imageRv.setVisibility(View.VISIBLE);
                initImageList(mContext, imageRv, images);
            } else {
                imageRv.setVisibility(View.GONE);
            }

            TextView dateTv = (TextView) helper.getView(R.id.date);
            TextView optionsTv = (TextView) helper.getView(R.id.options);

            // Date and options are hidden rather than left blank, and made visible again when a
            // recycled row has values.
            if (TextUtils.isEmpty(item.getDate())) {
                dateTv.setVisibility(View.GONE);
            } else {
                dateTv.setVisibility(View.VISIBLE);
                helper.setText(R.id.date, item.getDate());
            }

            // The literal "false" is treated like an empty value and hides the options line.
            if (TextUtils.equals(item.getOptions(), "false") || TextUtils.isEmpty(item.getOptions())) {
                optionsTv.setVisibility(View.GONE);
            } else {
                optionsTv.setVisibility(View.VISIBLE);
                helper.setText(R.id.options, item.getOptions());
            }
        }
    }

    private void initImageList(Context context, RecyclerView imageRv, List<String> images) {
        // A new layout manager and adapter replace the old ones each time the row binds.
        imageRv.setHasFixedSize(true);
        imageRv.setNestedScrollingEnabled(false);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        layoutManager.setAutoMeasureEnabled(true);
        imageRv.setLayoutManager(layoutManager);

        SingleImageAdapter adapter = new SingleImageAdapter(context);
        adapter.setWidth(AppUtils.dpToPx(context, 86));
        adapter.setHeight(AppUtils.dpToPx(context, 86));
        // Decorations build up on a recycled RecyclerView, so the 2 dp spacing is added only the
        // first time.
        if (imageRv.getItemDecorationCount() == 0) {
            imageRv.addItemDecoration(new RvItemSpaceDecoration(AppUtils.dpToPx(context, 2), 0));
        }

        adapter.addData(images);
        // The lambda captures this row's image list, so the preview gets every image along with
        // the tapped position.
        adapter.setOnItemClickListener((adapter2, view, position) -> {
            Intent intent = new Intent(mContext, PreviewImageActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("imageList", (Serializable) images);
            intent.putExtra("showBottom", false);
            mContext.startActivity(intent);
        });
        imageRv.setAdapter(adapter);
    }

    // Match the rating bar's height to the star image
    private void adjustRatingBarHeight(Context context, RatingBar score) {
        // decodeResource scales the bitmap for the screen density, so its height is in pixels, the
        // unit layout params use.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_second_classify_full);
        int height = bitmap.getHeight();

        ViewGroup.LayoutParams layoutParams = score.getLayoutParams();
        layoutParams.height = height;
        score.setLayoutParams(layoutParams);
    }
}
