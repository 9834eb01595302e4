/*
 * Builds a first-launch page strip. For each drawable id it adds one center-cropped image page to
 * a supplied ViewPager and one indicator dot to a supplied ViewGroup, with the first dot focused.
 * A page listener moves the focus to the selected page's dot and tells the caller, through
 * OnClickInterface, whether the last page is showing. finish detaches the adapter and listeners
 * and releases the dot images.
 */
package net.cyrano.view.component;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import net.cyrano.R;
import net.cyrano.util.Constant;
import net.cyrano.util.PixelFormatUtils;

public class FirstOpenSlideShowView {

    private ViewPager viewPager;
    private ArrayList<View> pageViews;
    private ImageView[] imageViews;// 引导页面指示小点图片
    private int size;
    /**
     * This instance's page count, which its listener uses.
     */
    private int NUM;

    public FirstOpenSlideShowView(Context mContext, OnClickInterface mOnClickInterface,
                                  ViewPager viewPager, ViewGroup viewGroup, ArrayList<Integer> portalSlideShowImgResId) {
        //init ViewPager
        this.viewPager = viewPager;
        size = portalSlideShowImgResId.size();

        //Click监听
        onClickInterface = mOnClickInterface;

        NUM = portalSlideShowImgResId.size();
        imageViews = new ImageView[NUM];
        pageViews = new ArrayList<View>(NUM);
        // Index i of imageViews and of pageViews both belong to the i-th resource id, which lets
        // onPageSelected map a page index straight onto its dot.
        for (int i = 0; i < NUM; i++) {
            //indicator
            ImageView mImageView = new ImageView(mContext);
            mImageView.setLayoutParams(new ViewGroup.LayoutParams(PixelFormatUtils.formatDipToPx(mContext, 15), PixelFormatUtils.formatDipToPx(mContext, 7)));
            mImageView.setPadding(20, 0, 20, 0);

            mImageView.setBackgroundResource(i == 0 ? R.drawable.indicator_focused : R.drawable.indicator);
            viewGroup.addView(mImageView);
            imageViews[i] = mImageView;

            //slide Show image
            ImageView aImageView = new ImageView(mContext);
            aImageView.setImageResource(portalSlideShowImgResId.get(i));
            aImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            pageViews.add(aImageView);
        }

        //Set adapter
        viewPager.setAdapter(new SlideShowPagerAdapter());
        viewPager.addOnPageChangeListener(new GuidePageChangeListener());
        // A limit of size - 1 keeps every other page loaded around the current one; for example, 4
        // pages give a limit of 3.
        viewPager.setOffscreenPageLimit(size - 1);

    }

    public final void finish() {
        if (viewPager != null) {
            viewPager.setAdapter(null);
            viewPager.clearOnPageChangeListeners();
        }
        if (pageViews != null) {
            pageViews.clear();
        }

        for (int i = 0; i < size; i++) {
            Constant.releaseImageViewResouce(imageViews[i]);
            imageViews[i] = null;
        }

        viewPager = null;
        pageViews = null;
        imageViews = null;
    }

    private class SlideShowPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Pages are never removed from the pager, so once a view is added it stays a child;
         * instantiateItem relies on this.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View view = pageViews.get(position);
            try {
                // A view already attached by an earlier call is returned as is, since adding a
                // view that already has a parent would throw.
                if (view.getParent() == null) {
                    ((ViewPager) container).addView(view, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }
    }


    private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int index) {
            if (onClickInterface != null) {
                // With 3 pages, selecting index 2 reports true and indexes 0 and 1 report false,
                // so the caller learns on every page change whether the last page is showing.
                if (index == NUM - 1) {
                    onClickInterface.onClick(true);
                } else {
                    onClickInterface.onClick(false);
                }
            }

            for (int i = 0; i < NUM; i++) {
                if ((imageViews.length > i) && (imageViews[i] != null)) {
                    imageViews[i].setBackgroundResource(i == index ? R.drawable.indicator_focused : R.drawable.indicator);
                }
            }
        }
    }


    /**
     * Page-change callback; isEnter is true only when the selected page is the last one.
     */
    public interface OnClickInterface {
        void onClick(boolean isEnter);
    }

    /**
     * May be null; onPageSelected checks it before each call.
     */
    private final OnClickInterface onClickInterface;
}
