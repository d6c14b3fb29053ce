/*
 * Keeps a title and a description text view in step with the tutorial page the pager has selected,
 * and fades both while the user swipes. The constructor shows the text for page 0, onPageSelected
 * swaps in the text of the newly selected page, and onPageScrolled sets the opacity. The scroll
 * state saved by onPageScrollStateChanged and the selected position saved by onPageSelected are
 * read by onPageScrolled, and the text returns to full opacity once scrolling settles.
 */
package com.solvedor.com.tutorial;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;

import com.solvedor.com.db.dao.LocalizedStringDao;

import java.util.List;

public class DescriptionOnPageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * Lowest opacity during a swipe, so the text never disappears completely.
     */
    private static final float MIN_ALPHA = 0.3f;

    private AppCompatTextView tvDescr;
    private AppCompatTextView tvTitle;
    private List<TutorialPage> pages;
    private LocalizedStringDao strings;
    private int selectedPagePosition;
    private int state;

    /**
     * Needs a non-empty page list, because it reads the page at selectedPagePosition, which is
     * still 0 here. The displayed strings come from LocalizedStringDao.getMessage, which receives
     * the page's description and title values.
     */
    public DescriptionOnPageChangeListener(List<TutorialPage> pages, AppCompatTextView tvDescr, AppCompatTextView tvTitle) {
        this.pages = pages;
        this.tvDescr = tvDescr;
        this.tvTitle = tvTitle;
        this.strings = new LocalizedStringDao(tvDescr.getContext());

        //display first description
        this.tvDescr.setText(strings.getMessage(pages.get(selectedPagePosition).getDescription()));
        this.tvTitle.setText(strings.getMessage(pages.get(selectedPagePosition).getTitle()));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float alpha;
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            alpha = 1.0f;
        } else if (position == selectedPagePosition) {
            // Dragging forward from the selected page: with offset 0.4 the alpha is 0.6, and with
            // offset 0.8 it is held at 0.3.
            alpha = Math.max((1 - positionOffset), MIN_ALPHA);
        } else {
            // Dragging back toward the previous page: position is one less than the selected page,
            // so an offset near 1 means the text is still almost fully visible (0.9 gives 0.9).
            alpha = Math.max(positionOffset, MIN_ALPHA);
        }

        tvDescr.setAlpha(alpha);
        tvTitle.setAlpha(alpha);
    }

    @Override
    public void onPageSelected(int position) {
        selectedPagePosition = position;
        tvDescr.setText(strings.getMessage(pages.get(selectedPagePosition).getDescription()));
        tvTitle.setText(strings.getMessage(pages.get(selectedPagePosition).getTitle()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Saved so that onPageScrolled knows whether the pager is idle.
        this.state = state;
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            tvDescr.setAlpha(1.0f);
            tvTitle.setAlpha(1.0f);
        }
    }
}
