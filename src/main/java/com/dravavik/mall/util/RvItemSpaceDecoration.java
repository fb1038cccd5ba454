/*
 * Sets spacing around each data item of a RecyclerView whose adapter is a BaseQuickAdapter, either
 * directly or inside an AdapterWrapper, and can paint a divider drawable into that spacing.
 * getItemOffsets finds each item's column, row and last row for grid, staggered and linear layout
 * managers. It then gives outer sides the edge values and inner sides sideSpacing or
 * verticalSpacing. onDraw repeats a similar placement in drawHorizontalItems and
 * drawVerticalItems, which fill the shared itemBounds rect for each child before calling the four
 * line helpers. The chained setters only change fields that later layout and draw passes read.
 */
package com.dravavik.mall.util;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravavik.mall.R;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.swipe.AdapterWrapper;

public class RvItemSpaceDecoration extends RecyclerView.ItemDecoration {

    /**
     * Spacing given to each inner side of an item: sideSpacing across columns and verticalSpacing
     * across rows. Two neighbours are therefore separated by twice the value, except that a value
     * of exactly 1 is applied on one side only.
     */
    private int sideSpacing;
    private int verticalSpacing;

    /**
     * Offsets for the outer sides of items in the first or last column and row; every constructor
     * that lacks them passes 0.
     */
    private int leftEdge;
    private int topEdge;
    private int rightEdge;
    private int bottomEdge;

    /**
     * drawVertical enables drawVerticalItems, which paints the left and right strips, and
     * drawHorizontal enables drawHorizontalItems, which paints the top and bottom strips.
     */
    private boolean drawVertical;
    private boolean drawHorizontal;

    /**
     * These control whether strips on the outer sides are painted; inner strips do not depend on
     * them once the matching pass is on.
     */
    private boolean drawRightEdge;
    private boolean drawTopEdge;
    private boolean drawLeftEdge;
    private boolean drawBottomEdge;

    /**
     * edgesVertical only affects full-span items in the first column of a horizontal
     * StaggeredGridLayoutManager, giving them topEdge and bottomEdge. edgesHorizontal only affects
     * full-span grid items, giving them leftEdge and rightEdge; without it those sides are not
     * set.
     */
    private boolean edgesVertical = false;
    private boolean edgesHorizontal = false;

    /**
     * When true, the line helpers stretch each strip over the item's decorated bounds less its
     * margins, which also covers the corners between offsets; when false they stop at the child's
     * own edges.
     */
    private boolean useMargins = true;

    private Drawable divider;
    /**
     * Scratch rect reused for every child. Each draw pass fills it with
     * getDecoratedBoundsWithMargins before calling a line helper, and the helpers read it, so a
     * helper must run only after that call for the same child.
     */
    private Rect itemBounds = new Rect();

    /**
     * Theme attribute read in applyParams only to decide whether a divider is created at all.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    /**
     * Constructors without edge arguments set all four edges to 0, and those without draw flags
     * leave both divider passes off, so no line is painted until setDrawVertical or
     * setDrawHorizontal turns one on.
     */
    public RvItemSpaceDecoration(int sideSpacing) {
        applyParams(sideSpacing, sideSpacing, 0, 0, 0, 0, false, false);
    }

    /**
     * horizontalSpacing is used for both sideSpacing and verticalSpacing.
     */
    public RvItemSpaceDecoration(int horizontalSpacing, boolean drawVertical, boolean drawHorizontal) {
        applyParams(horizontalSpacing, horizontalSpacing, 0, 0, 0, 0, drawVertical, drawHorizontal);
    }

    public RvItemSpaceDecoration(int sideSpacing, int verticalSpacing) {
        applyParams(sideSpacing, verticalSpacing, 0, 0, 0, 0, false, false);
    }

    public RvItemSpaceDecoration(int sideSpacing, int verticalSpacing, boolean drawVertical, boolean drawHorizontal) {
        applyParams(sideSpacing, verticalSpacing, 0, 0, 0, 0, drawVertical, drawHorizontal);
    }

    public RvItemSpaceDecoration(int sideSpacing, int verticalSpacing, int leftEdge, int topEdge, int rightEdge, int bottomEdge) {
        applyParams(sideSpacing, verticalSpacing, leftEdge, topEdge, rightEdge, bottomEdge, false, false);
    }

    public RvItemSpaceDecoration(int sideSpacing, int verticalSpacing, int leftEdge, int topEdge, int rightEdge, int bottomEdge, boolean drawVertical, boolean drawHorizontal) {
        applyParams(sideSpacing, verticalSpacing, leftEdge, topEdge, rightEdge, bottomEdge, drawVertical, drawHorizontal);
    }

    private void applyParams(int sideSpacing, int verticalSpacing, int leftEdge, int topEdge, int rightEdge, int bottomEdge, boolean drawVertical, boolean drawHorizontal) {
        this.sideSpacing = sideSpacing;
        this.verticalSpacing = verticalSpacing;

        this.leftEdge = leftEdge;
        this.topEdge = topEdge;
        this.rightEdge = rightEdge;
        this.bottomEdge = bottomEdge;

        // The theme's listDivider is only tested for presence. When it is present it is replaced
        // by a ColorDrawable of R.color.divider_line; when it is absent divider stays null, and
        // onDraw paints nothing until setDrawable supplies one.
        final TypedArray a = AppApplication.getInstance().obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        if (divider == null) {
            Log.w("DividerItem", "@android:attr/listDivider was not set in the theme used for this "
                    + "DividerItemDecoration. Please set that attribute all call setDrawable()");
        } else {
            divider = new ColorDrawable(AppApplication.getInstance().getResources().getColor(R.color.divider_line));
        }
        a.recycle();

        this.drawVertical = drawVertical;
        this.drawHorizontal = drawHorizontal;
    }

    public RvItemSpaceDecoration setEdgesVertical(boolean edgesVertical) {
        this.edgesVertical = edgesVertical;
        return this;
    }

    public RvItemSpaceDecoration setEdgesHorizontal(boolean edgesHorizontal) {
        this.edgesHorizontal = edgesHorizontal;
        return this;
    }

    public RvItemSpaceDecoration setDrawVertical(boolean drawVertical) {
        this.drawVertical = drawVertical;
        return this;
    }

    public RvItemSpaceDecoration setDrawHorizontal(boolean drawHorizontal) {
        this.drawHorizontal = drawHorizontal;
        return this;
    }

    /**
     * Null is rejected, so the only way divider is null is when applyParams found no listDivider
     * in the theme.
     */
    public RvItemSpaceDecoration setDrawable(Drawable drawable) {
        if (drawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        divider = drawable;
        return this;
    }

    public RvItemSpaceDecoration setDrawLeftEdge(boolean drawLeftEdge) {
        this.drawLeftEdge = drawLeftEdge;
        return this;
    }

    public RvItemSpaceDecoration setDrawRightEdge(boolean drawRightEdge) {
        this.drawRightEdge = drawRightEdge;
        return this;
    }

    public RvItemSpaceDecoration setDrawTopEdge(boolean drawTopEdge) {
        this.drawTopEdge = drawTopEdge;
        return this;
    }

    public RvItemSpaceDecoration setDrawBottomEdge(boolean drawBottomEdge) {
        this.drawBottomEdge = drawBottomEdge;
        return this;
    }

    public RvItemSpaceDecoration setUseMargins(boolean useMargins) {
        this.useMargins = useMargins;
        return this;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Offsets apply only when the adapter is a BaseQuickAdapter or an AdapterWrapper around
        // one. A wrapped adapter of another type fails the cast and is logged, and in that case,
        // as with any other adapter, outRect is left untouched.
        BaseQuickAdapter adapter = null;
        if (parent.getAdapter() instanceof BaseQuickAdapter) {
            adapter = (BaseQuickAdapter) parent.getAdapter();
        } else if (parent.getAdapter() instanceof AdapterWrapper) {
            try {
                BaseQuickAdapter mAdapter = (BaseQuickAdapter) ((AdapterWrapper) parent.getAdapter()).getWrappedAdapter();
                adapter = mAdapter;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (adapter == null) return;

        // The position is counted from the first data item after subtracting adapter.getHeaderLayoutCount(). A view
        // whose adapter position is NO_POSITION, for example during a removal animation, ends up
        // negative and is skipped below.
        int position = parent.getChildAdapterPosition(view) - adapter.getHeaderLayoutCount();
        int itemCount = adapter.getItemCount() - adapter.getHeaderLayoutCount() - adapter.getFooterLayoutCount();
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Header and footer views fall outside 0..itemCount-1 and get no offsets. Passing this
        // check means itemCount is at least 1, which keeps spanCount = itemCount nonzero in the
        // linear and staggered branches.
        if (position < 0 || position >= itemCount) {
            return;
        }

        int spanCount;
        int column;
        int row;
        // lastRow starts at 2 so that a branch setting row = 2 matches the last-row case below.
        // Branches set it to -1 when the item cannot be in the last row, to 1 when everything fits
        // in one row, or to 0 to have it computed from itemCount.
        int lastRow = 2;
        // 偏移量已在分支中设置
        boolean handled = false;

        if (lm instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
            // Horizontal grids fall back to the base implementation, which gives zero offsets.
            if (gridLayoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
                super.getItemOffsets(outRect, view, parent, state);
                return;
            }

            spanCount = gridLayoutManager.getSpanCount();
            // The span lookup works with adapter positions, so adapter.getHeaderLayoutCount() is added back.
            int spanSize = gridLayoutManager.getSpanSizeLookup().getSpanSize(position + adapter.getHeaderLayoutCount());

            // 左侧第几列
            column = gridLayoutManager.getSpanSizeLookup().getSpanIndex(position + adapter.getHeaderLayoutCount(), spanCount) + 1;
            // 最后一项所在列
            int lastItemColumn = gridLayoutManager.getSpanSizeLookup().getSpanIndex(itemCount + adapter.getHeaderLayoutCount() - 1, spanCount) + 1;
            // A single-span grid is handled like a vertical list: the shared code below yields row
            // = position + 1 and lastRow = itemCount.
            if (spanCount == 1) { // 不是网格
                row = -1;
                lastRow = 0;
            } else if (column == position + 1) { // 第一行
                row = 1;
                // A full-span first-row item is finished here: topEdge on top, bottomEdge below
                // only if it is the last item, and side edges only with edgesHorizontal.
                if (spanSize == spanCount) { // 满行
                    handled = true;
                    outRect.top = topEdge;
                    if (position == itemCount - 1) {
                        outRect.bottom = bottomEdge;
                    } else {
                        outRect.bottom = verticalSpacing;
                    }
                    if (edgesHorizontal) {
                        outRect.left = leftEdge;
                        outRect.right = rightEdge;
                    }
                } else if (lastItemColumn == itemCount) {
                    lastRow = 1;
                } else {
                    lastRow = -1;
                }
            } else if (lastItemColumn == 1) {
                if (spanSize == spanCount) { // 满行
                    handled = true;
                    row = -1;
                    if (position == itemCount - 1) {
                        outRect.top = verticalSpacing;
                        outRect.bottom = bottomEdge;
                    } else {
                        outRect.bottom = outRect.top = verticalSpacing;
                    }
                    if (edgesHorizontal) {
                        outRect.left = leftEdge;
                        outRect.right = rightEdge;
                    }
                } else if (position == itemCount - 1) {
                    row = 2;
                } else {
                    row = 0;
                    lastRow = -1;
                }
            } else if (position >= itemCount - lastItemColumn) { // 最后一行
                row = 2;
            } else {
                row = 0;
                if (spanSize == spanCount) { // 满行
                    handled = true;
                    outRect.bottom = outRect.top = verticalSpacing;
                    if (edgesHorizontal) {
                        outRect.left = leftEdge;
                        outRect.right = rightEdge;
                    }
                }
                lastRow = -1;
            }
        } else if (lm instanceof StaggeredGridLayoutManager) {

            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) lm;
            // Only horizontal staggered grids are placed here; vertical ones get zero offsets from
            // the base implementation.
            if (staggeredGridLayoutManager.getOrientation() != RecyclerView.HORIZONTAL) {
                super.getItemOffsets(outRect, view, parent, state);
                return;
            }

            int staggeredSpanCount = staggeredGridLayoutManager.getSpanCount();
            // One span lays all items out as a single row. spanCount = itemCount and lastRow = 1
            // give the first item leftEdge, the last item rightEdge, and every item topEdge and
            // bottomEdge.
            if (staggeredSpanCount == 1) { // 非网格
                column = position + 1;
                lastRow = staggeredSpanCount;
                spanCount = itemCount;
                row = 1;
            } else {
                boolean byFull = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).isFullSpan();

                // In a horizontal staggered grid the spans are stacked rows, so the span index
                // gives the row. An index equal to the position marks items filling the first
                // column one per span, such as positions 0 to 2 in a 3-span grid.
                row = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() + 1;
                if (row == position + 1) {
                    column = 1;
                    // A full-span item at the start is finished here: leftEdge and sideSpacing
                    // horizontally, plus top and bottom edges only with edgesVertical.
                    if (byFull) {
                        handled = true;
                        outRect.left = leftEdge;
                        outRect.right = sideSpacing;

                        if (edgesVertical) {
                            outRect.top = topEdge;
                            outRect.bottom = bottomEdge;
                        }
                    }
                    lastRow = 1;
                } else {
                    // A full-span item outside the first column is switched to a single span, and
                    // its layout params are set again, which requests a new layout.
                    if (byFull) {
                        ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).setFullSpan(false);
                        view.setLayoutParams(view.getLayoutParams());
                    }
                    // Any int modulo 1 is 0, so lastRowFirstItem is itemCount - 1 and only the
                    // last item gets column 2.
                    int lastRowFirstItem = itemCount - 1 - (itemCount - 1) % 1;
                    if (position >= lastRowFirstItem) {
                        column = 2;
                    } else {
                        column = 0;
                        lastRow = -1;
                    }
                }
                // spanCount takes the value held in lastRow (1 for first-column items, -1 for
                // items before the last, otherwise 2), and lastRow takes the span count.
                spanCount = lastRow;
                lastRow = staggeredSpanCount;
            }
        } else if (lm instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) lm;

            // A horizontal list is one row of itemCount columns and a vertical list is one column.
            // For 5 horizontal items, position 4 gets column 5 = spanCount below and so rightEdge.
            if (linearLayoutManager.getOrientation() == RecyclerView.HORIZONTAL) { // 横着放置
                spanCount = itemCount;
            } else { // 竖着放置
                spanCount = 1;
            }
            row = -1;
            column = -1;
            lastRow = 0;
        } else {
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }

        // Shared placement for items no branch finished. For a vertical list of 4 items, spanCount
        // 1 gives lastRow = 4, column 1 and row = position + 1, so position 0 gets topEdge and
        // position 3 gets bottomEdge.
        if (!handled) {
            int fullRows = itemCount / spanCount;
            if (lastRow == 0) {
                lastRow = itemCount % spanCount > 0 ? fullRows + 1 : fullRows; // 获取最后一行
            }
            if (column == -1) {
                column = position % spanCount + 1;
            }
            if (row == -1) {
                row = position / spanCount + 1;
            }

            // Column decides left and right, and row decides top and bottom. The leading inner
            // side drops to 0 when its spacing is exactly 1, so with verticalSpacing 8 rows sit 16
            // apart, but with 1 they sit 1 apart.
            if (column == 1) { // 第一列
                outRect.left = leftEdge;
                outRect.right = spanCount == 1 ? rightEdge : sideSpacing;

                if (row == 1) { // 第一行
                    outRect.top = topEdge;
                    outRect.bottom = lastRow == 1 ? bottomEdge : verticalSpacing;
                } else if (row == lastRow) { // 最后一行
                    outRect.top = verticalSpacing == 1 ? 0 : verticalSpacing;
                    outRect.bottom = bottomEdge;
                } else { // 非第一行或最后一行
                    outRect.top = verticalSpacing == 1 ? 0 : verticalSpacing;
                    outRect.bottom = verticalSpacing;
                }
            } else if (column == spanCount) { // 最后一列
                outRect.right = rightEdge;
                outRect.left = sideSpacing == 1 ? 0 : sideSpacing;

                if (row == 1) { // 第一行
                    outRect.top = topEdge;
                    outRect.bottom = lastRow == 1 ? bottomEdge : verticalSpacing;
                } else if (row == lastRow) { // 最后一行
                    outRect.top = verticalSpacing == 1 ? 0 : verticalSpacing;
                    outRect.bottom = bottomEdge;
                } else { // 非第一行或最后一行
                    outRect.top = verticalSpacing == 1 ? 0 : verticalSpacing;
                    outRect.bottom = verticalSpacing;
                }
            } else {
                outRect.left = sideSpacing == 1 ? 0 : sideSpacing;
                outRect.right = sideSpacing;

                if (row == 1) { // 第一行
                    outRect.top = topEdge;
                    outRect.bottom = lastRow == 1 ? bottomEdge : verticalSpacing;
                } else if (row == lastRow) { // 最后一行
                    outRect.top = verticalSpacing == 1 ? 0 : verticalSpacing;
                    outRect.bottom = bottomEdge;
                } else { // 非第一行或最后一行
                    outRect.top = verticalSpacing == 1 ? 0 : verticalSpacing;
                    outRect.bottom = verticalSpacing;
                }
            }
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The BaseQuickAdapter is resolved by the same rules as in getItemOffsets.
        if (parent.getLayoutManager() == null || divider == null) return;

        BaseQuickAdapter adapter = null;
        if (parent.getAdapter() instanceof BaseQuickAdapter) {
            adapter = (BaseQuickAdapter) parent.getAdapter();
        } else if (parent.getAdapter() instanceof AdapterWrapper) {
            try {
                BaseQuickAdapter mAdapter = (BaseQuickAdapter) ((AdapterWrapper) parent.getAdapter()).getWrappedAdapter();
                adapter = mAdapter;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (adapter == null) return;

        // Horizontal strips are painted first, so where strips overlap the vertical ones lie on
        // top.
        if (drawHorizontal) {
            drawHorizontalItems(adapter, c, parent);
        }
        if (drawVertical) {
            drawVerticalItems(adapter, c, parent);
        }
    }

    /**
     * Paints top and bottom strips for each visible data item, using its row to decide which outer
     * strips need drawTopEdge or drawBottomEdge.
     */
    private void drawHorizontalItems(BaseQuickAdapter adapter, Canvas c, RecyclerView parent) {
        c.save();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child) - adapter.getHeaderLayoutCount();

            int itemCount = adapter.getItemCount() - adapter.getHeaderLayoutCount() - adapter.getFooterLayoutCount();
            RecyclerView.LayoutManager lm = parent.getLayoutManager();
            if (position < 0 || position >= itemCount) continue;
            parent.getDecoratedBoundsWithMargins(child, itemBounds);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int spanCount;
            int column;
            int row;
            int lastRow;

            if (lm instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
                // A non-vertical grid ends the whole pass at once, not just this child.
                if (gridLayoutManager.getOrientation() != RecyclerView.VERTICAL) {
                    return;
                }

                spanCount = gridLayoutManager.getSpanCount();

                // 左侧第几列
                column = gridLayoutManager.getSpanSizeLookup().getSpanIndex(position + adapter.getHeaderLayoutCount(), spanCount) + 1;
                // 最后一项所在列
                int lastItemColumn = gridLayoutManager.getSpanSizeLookup().getSpanIndex(itemCount + adapter.getHeaderLayoutCount() - 1, spanCount) + 1;
                lastRow = 2;
                if (spanCount == 1) { // 不是网格
                    row = -1;
                    lastRow = 0;
                } else if (column == position + 1) {
                    if (lastItemColumn == itemCount) {
                        row = 1;
                        lastRow = 1;
                    } else {
                        row = 0;
                        lastRow = -1;
                    }
                } else if (lastItemColumn == 1 ? position == itemCount - 1 : position >= itemCount - lastItemColumn) { // 最后一行
                    row = 2;
                } else {
                    row = 0;
                    lastRow = -1;
                }
            } else if (lm instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) lm;
                if (staggeredGridLayoutManager.getOrientation() != RecyclerView.HORIZONTAL) {
                    return;
                }

                // lastRow holds the staggered span count. For a full-span item in the first column
                // it becomes 1, so only enabled edge strips are painted; full-span items elsewhere
                // are skipped.
                lastRow = staggeredGridLayoutManager.getSpanCount();
                if (lastRow != 1) {
                    boolean byFull = ((StaggeredGridLayoutManager.LayoutParams) child.getLayoutParams()).isFullSpan();

                    row = ((StaggeredGridLayoutManager.LayoutParams) child.getLayoutParams()).getSpanIndex() + 1;
                    if (row == position + 1) {
                        if (byFull) {
                            lastRow = 1;
                            column = 1;
                            row = 1;
                        } else {
                            column = 1;
                        }
                    } else {
                        if (byFull) continue;
                        column = -1;
                    }
                } else { // 非网格
                    row = -1;
                    column = -1;
                }
                spanCount = 1;
            } else if (lm instanceof LinearLayoutManager
                    && ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL) { // 横着放置
                // A horizontal list is one row, so only the outer strips enabled by drawTopEdge
                // and drawBottomEdge are painted.
                spanCount = itemCount;
                row = 1;
                column = -1;
                lastRow = 1;
            } else {
                // Vertical lists and any other layout manager are treated as one column, giving
                // lastRow = itemCount and row = position + 1.
                row = -1;
                spanCount = 1;
                column = -1;
                lastRow = 0;
            }

            if (lastRow == 0) {
                lastRow = itemCount / spanCount;
            }
            if (column == -1) {
                int columnIndex = position % spanCount;
            }
            if (row == -1) {
                row = position / spanCount + 1;
            }

            // Each inner gap gets a strip from the item on both of its sides, matching the offsets
            // set on both sides; outer strips wait on the edge flags.
            if (row == 1) { // 第一行
                if (drawTopEdge) drawTopLine(c, child, params, useMargins);
                if (lastRow == 1) {
                    if (drawBottomEdge) drawBottomLine(c, child, params, useMargins);
                } else {
                    drawBottomLine(c, child, params, useMargins);
                }
            } else if (row == lastRow) { // 最后一行
                drawTopLine(c, child, params, useMargins);
                if (drawBottomEdge) drawBottomLine(c, child, params, useMargins);
            } else { // 既不是顶部也不是底部，为中间排列
                drawTopLine(c, child, params, useMargins);
                drawBottomLine(c, child, params, useMargins);
            }
        }
        c.restore();
    }

    /**
     * Paints left and right strips for each visible data item, using its column and spanCount to
     * decide which outer strips need drawLeftEdge or drawRightEdge.
     */
    private void drawVerticalItems(BaseQuickAdapter adapter, Canvas c, RecyclerView parent) {
        c.save();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child) - adapter.getHeaderLayoutCount();

            int itemCount = adapter.getItemCount() - adapter.getHeaderLayoutCount() - adapter.getFooterLayoutCount();
            RecyclerView.LayoutManager lm = parent.getLayoutManager();
            if (position < 0 || position >= itemCount) continue;
            parent.getDecoratedBoundsWithMargins(child, itemBounds);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int lastRow = 2;
            int spanCount;
            int column;
            int row;

            if (lm instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
                if (gridLayoutManager.getOrientation() != RecyclerView.VERTICAL) {
                    return;
                }

                spanCount = gridLayoutManager.getSpanCount();
                gridLayoutManager.getSpanSizeLookup().getSpanSize(position + adapter.getHeaderLayoutCount());

                // 左侧第几列
                column = gridLayoutManager.getSpanSizeLookup().getSpanIndex(position + adapter.getHeaderLayoutCount(), spanCount) + 1;
                // 最后一项所在列
                int lastItemColumn = gridLayoutManager.getSpanSizeLookup().getSpanIndex(itemCount + adapter.getHeaderLayoutCount() - 1, spanCount) + 1;
                if (spanCount == 1) { // 不是网格
                    row = -1;
                    lastRow = 0;
                } else if (column == position + 1) {
                    if (lastItemColumn == itemCount) {
                        row = 1;
                        lastRow = 1;
                    } else {
                        row = 0;
                        lastRow = -1;
                    }
                } else if (lastItemColumn == 1 ? position == itemCount - 1 : position >= itemCount - lastItemColumn) { // 最后一行
                    row = 2;
                } else {
                    row = 0;
                    lastRow = -1;
                }
            } else if (lm instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) lm;
                if (staggeredGridLayoutManager.getOrientation() != RecyclerView.HORIZONTAL) {
                    return;
                }

                int staggeredSpanCount = staggeredGridLayoutManager.getSpanCount();
                if (staggeredSpanCount != 1) {
                    boolean byFull = ((StaggeredGridLayoutManager.LayoutParams) child.getLayoutParams()).isFullSpan();

                    row = ((StaggeredGridLayoutManager.LayoutParams) child.getLayoutParams()).getSpanIndex() + 1;
                    if (row == position + 1) {
                        if (byFull) {
                            staggeredSpanCount = 1;
                            column = 1;
                            row = 1;
                        } else {
                            column = 1;
                        }
                        lastRow = 1;
                    } else {
                        if (byFull) continue;
                        int lastRowFirstItem = itemCount - 1 - (itemCount - 1) % 1;
                        if (position >= lastRowFirstItem) {
                            column = 2;
                        } else {
                            column = 0;
                            lastRow = -1;
                        }
                    }
                    // spanCount takes lastRow's value: 1 in the first column, 2 for the last item,
                    // -1 otherwise. A first-column item therefore counts as the only column and
                    // paints its right strip only with drawRightEdge, while middle items paint
                    // both.
                    spanCount = lastRow;
                    lastRow = staggeredSpanCount;
                } else { // 非网格
                    // One span lays items out in a row, so only the first and last items reach the
                    // edge flags.
                    lastRow = staggeredSpanCount;
                    spanCount = itemCount;
                    column = position + 1;
                    row = 1;
                }
            } else if (lm instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) lm;

                // The column for a horizontal list comes from position % itemCount + 1 below,
                // which is position + 1.
                if (linearLayoutManager.getOrientation() == RecyclerView.HORIZONTAL) { // 横着放置
                    spanCount = itemCount;
                    column = -1;
                    row = 1;
                    lastRow = 1;
                } else { // 竖着放置
                    column = 1;
                    row = -1;
                    spanCount = 1;
                    lastRow = 0;
                }
            } else {
                column = -1;
                row = -1;
                spanCount = 1;
                lastRow = 0;
            }

            int fullRows = itemCount / spanCount;
            if (lastRow == 0) {
                int remainder = itemCount % spanCount;
            }
            if (column == -1) {
                column = position % spanCount + 1;
            }
            if (row == -1) {
                int rowIndex = position / spanCount;
            }

            // With spanCount 1, an item is both first and last column, so both of its strips
            // depend on the edge flags.
            if (column == 1) { // 第一列
                if (drawLeftEdge) drawLeftLine(c, child, params, useMargins);
                if (spanCount == 1) {
                    if (drawRightEdge) drawRightLine(c, child, params, useMargins);
                } else {
                    drawRightLine(c, child, params, useMargins);
                }
            } else if (column == spanCount) { // 最后一列
                drawLeftLine(c, child, params, useMargins);
                if (drawRightEdge) drawRightLine(c, child, params, useMargins);
            } else { // 中间列
                drawLeftLine(c, child, params, useMargins);
                drawRightLine(c, child, params, useMargins);
            }
        }
        c.restore();
    }

    /**
     * getDecoratedBoundsWithMargins widens the child by margins and offsets, so adding back
     * leftMargin lands where the left offset begins. The value in right is passed as the strip's
     * left x and left as its right x, filling exactly the left offset.
     */
    private void drawLeftLine(Canvas c, View child, RecyclerView.LayoutParams params, boolean useMargins) {
        final int right = this.itemBounds.left + params.leftMargin;
        final int top;
        final int bottom;
        // With useMargins the strip spans the decorated height, including top and bottom offsets,
        // so corner gaps are filled too; otherwise it spans only the child.
        if (useMargins) {
            top = this.itemBounds.top + params.topMargin;
            bottom = this.itemBounds.bottom - params.bottomMargin;
        } else {
            top = child.getTop();
            bottom = child.getBottom();
        }
        int left = child.getLeft();

        // The single shared divider is given new bounds and drawn immediately, so each call paints
        // its own strip.
        divider.setBounds(right, top, left, bottom);
        divider.draw(c);
    }

    /**
     * Fills the right offset, from child.getRight() to the decorated right edge less the right
     * margin.
     */
    private void drawRightLine(Canvas c, View child, RecyclerView.LayoutParams params, boolean useMargins) {
        final int left = child.getRight();
        final int top;
        final int bottom;
        if (useMargins) {
            top = this.itemBounds.top + params.topMargin;
            bottom = this.itemBounds.bottom - params.bottomMargin;
        } else {
            top = child.getTop();
            bottom = child.getBottom();
        }
        int right = this.itemBounds.right - params.rightMargin;

        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }

    /**
     * Fills the top offset, from the decorated top plus the margin down to child.getTop();
     * useMargins chooses between the decorated width and the child width.
     */
    private void drawTopLine(Canvas c, View child, RecyclerView.LayoutParams params, boolean useMargins) {
        final int left = useMargins ? this.itemBounds.left + params.leftMargin : child.getLeft();
        final int top = this.itemBounds.top + params.topMargin;
        final int right = useMargins ? this.itemBounds.right - params.rightMargin : child.getRight();
        int bottom = child.getTop();

        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }

    /**
     * Mirror of drawTopLine for the bottom offset, from child.getBottom() to the decorated bottom
     * less the margin.
     */
    private void drawBottomLine(Canvas c, View child, RecyclerView.LayoutParams params, boolean useMargins) {
        final int left = useMargins ? this.itemBounds.left + params.leftMargin : child.getLeft();
        final int top = child.getBottom();
        final int right = useMargins ? this.itemBounds.right - params.rightMargin : child.getRight();
        int bottom = this.itemBounds.bottom - params.bottomMargin;

        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }
}
