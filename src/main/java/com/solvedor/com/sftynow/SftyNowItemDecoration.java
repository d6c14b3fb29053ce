/*
 * Spaces the cards of a RecyclerView feed and draws dividers over some of them. getItemOffsets
 * picks each child's margins from dimension resources, based on its adapter position and view
 * type. onDrawOver paints the supplied divider across the top edge of home cards, but only below
 * Lollipop. Both read view types through the parent's adapter and compare them with the
 * SftyNowUtils item type constants.
 */
package com.solvedor.com.sftynow;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;

public class SftyNowItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private int headerTopMargin;
    private int footerBottomMargin;
    private int cardDividerHeight;
    private int cardHorizontalMargin;
    private int cardHomeHorizontalMargin;
    private int cardVerticalMargin;
    /**
     * Pixels trimmed from each side of the divider in onDrawOver, so it stays inside the card
     * shadow.
     */
    private int cardShadowInsetKitKat;

    public SftyNowItemDecoration(Drawable divider) {
        this.divider = divider;

        // Dimensions are read once here; getDimension returns float pixels, which the casts
        // truncate.
        final Resources res = SftyApplication.getAppResources();
        cardDividerHeight = (int) res.getDimension(R.dimen.sfty_now_card_divider_height);
        cardHorizontalMargin = (int) res.getDimension(R.dimen.sfty_now_card_horizontal_margin);
        cardHomeHorizontalMargin = (int) res.getDimension(R.dimen.sfty_now_card_home_horizontal_margin);
        cardVerticalMargin = (int) res.getDimension(R.dimen.sfty_now_card_vertical_margin);
        footerBottomMargin = (int) res.getDimension(R.dimen.sfty_now_footer_bottom_offset);
        headerTopMargin = (int) res.getDimension(R.dimen.sfty_now_header_top_offset);

        // hardcoded shadow size for cards in API lower than 21 (Lollipop)
        cardShadowInsetKitKat = (int) SftyApplication.getPxFromDp(3f); // 3dp
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);

        // On Lollipop and above nothing is drawn, so only the offsets separate cards.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int childCount = parent.getChildCount();
            int saveCount = canvas.save();

            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                int childPosition = parent.getChildAdapterPosition(child);
                // Views being removed or not yet bound report NO_POSITION, and passing that to
                // getItemViewType would not be a valid adapter index.
                final boolean drawDivider = childPosition != RecyclerView.NO_POSITION && parent.getAdapter().getItemViewType(childPosition) == SftyNowUtils.ITEM_TYPE_HOME;

                if (drawDivider) {
                    // The band is centred on the child's top edge, for example a margin of 8 and a
                    // top of 100 give 92 to 108.
                    int top = child.getTop() - cardHorizontalMargin;
                    int bottom = child.getTop() + cardHorizontalMargin;
                    int left = child.getLeft() + cardShadowInsetKitKat;
                    int right = child.getRight() - cardShadowInsetKitKat;

                    divider.setBounds(left, top, right, bottom);
                    divider.draw(canvas);
                }
            }
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int childPosition = parent.getChildAdapterPosition(view);

        // Without an adapter position the offsets stay as the superclass set them.
        if (childPosition == RecyclerView.NO_POSITION)
            return;

        int viewType = parent.getAdapter().getItemViewType(childPosition);

        final int topOffset;
        // The first item always gets the header margin, whatever its type.
        if (childPosition == 0) {
            topOffset = headerTopMargin;
        } else if (viewType == SftyNowUtils.ITEM_TYPE_HOME) {
            topOffset = cardHomeHorizontalMargin;
        } else {
            int prevViewType = parent.getAdapter().getItemViewType(childPosition - 1);
            // A card right after a home card gets double the margin, for example 8 becomes 16,
            // because home cards add no bottom offset.
            topOffset = prevViewType != SftyNowUtils.ITEM_TYPE_HOME ? cardHorizontalMargin : cardHorizontalMargin * 2;
        }

        final int bottomOffset;
        // The last item gets the footer margin instead of its type-based bottom offset.
        if (childPosition == state.getItemCount() - 1) {
            bottomOffset = footerBottomMargin;
        } else {
            switch (viewType) {
                case SftyNowUtils.ITEM_TYPE_HOMES_TITLE:
                case SftyNowUtils.ITEM_TYPE_HOME:
                    bottomOffset = 0; // do not care of cards offset
                    break;
                default:
                    bottomOffset = cardHorizontalMargin;
            }
        }

        // Left and right both use cardVerticalMargin.
        outRect.set(cardVerticalMargin, topOffset, cardVerticalMargin, bottomOffset);
    }
}
