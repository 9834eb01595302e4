/*
 * Shows a looping image carousel in a ViewPager with one indicator dot per image, built either
 * from image URLs loaded through an AsynImageLoader or from drawable ids. Pages are laid out as
 * [copy of last, image 1 .. image N, copy of first]. The page listener jumps without animation
 * from either copy to the real image it duplicates, so swiping past either end wraps around. A
 * background thread posts an advance message every 3 seconds to a Handler, which moves the pager
 * forward one page, and any page selection sets isChange so that the thread skips its next tick.
 * finish stops the thread loop, detaches the pager and frees the dots and the loader.
 */
package net.cyrano.view.component;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import net.cyrano.R;
import net.cyrano.util.AsynImageLoader;
import net.cyrano.util.Constant;
import net.cyrano.util.PixelFormatUtils;
import net.cyrano.util.ScreenUtil;

public class ImageSlideShowView {

    private ViewPager viewPager;
    private ArrayList<View> pageViews;
    private ImageView[] imageViews;// 指示小点图片
    private AsynImageLoader IMAGE_CACHE = null;
    private int size;
    /**
     * Loop flag of the auto-advance thread; finish clears it to end the loop.
     */
    private boolean isRun = true;
    /**
     * Set on every page selection and consumed by the thread, which then skips one advance. The
     * thread's own advance also selects a page, so ticks alternate between advancing and skipping,
     * and pages move about every 6 seconds when left alone.
     */
    private boolean isChange = false;
    private AutoSlideShowThread mAutoSlideShowThread = null;

    /**
     * For what 0, advances the pager carried in obj, where arg1 is size and arg2 is 1 while
     * running. The next index wraps to 1 once it passes size: with size 3, page 3 gives 4, which
     * is above 3, so the pager goes to page 1. Being static, the handler holds no reference to the
     * outer object.
     */
    private static class ThreadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (msg.arg2 == 1) {
                        ViewPager viewPager = (ViewPager) msg.obj;
                        if (viewPager != null) {
                            int i = viewPager.getCurrentItem() + 1;
                            if (i > msg.arg1) {
                                i = 1;
                            }

                            viewPager.setCurrentItem(i);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Created in a field initializer, so it binds to the Looper of the thread that constructs this
     * object, and the pager is changed on that thread rather than on the background thread.
     */
    private final ThreadHandler mThreadHandler = new ThreadHandler();

    private class AutoSlideShowThread extends Thread {

        @Override
        public void run() {
            super.run();
            // isRun is read once per loop, so after finish clears it the thread ends at most one
            // 3000 ms sleep later.
            while (isRun) {
                if (isChange) {
                    isChange = false;
                } else {
                    // arg2 records the running state at send time, and the handler moves the pager
                    // only when it is 1.
                    Message.obtain(mThreadHandler, 0, size, (isRun ? 1 : 0), viewPager).sendToTarget();
                }

                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * With no URL (a job without photos) nothing is shown and nothing turns; the wrap-around copies
     * read indexes 0 and size - 1.
     */
    public ImageSlideShowView(Activity mContext, int idViewPager, int idLinearLayout, double dWidth2Height, ArrayList<String> portalSlideShowImgUrl) {

        IMAGE_CACHE = new AsynImageLoader();

        viewPager = (ViewPager) mContext.findViewById(idViewPager);
        // Pager height is the screen width times the height-to-width ratio, plus one pixel; a
        // 1080-pixel-wide screen with ratio 0.5 gives 541.
        viewPager.getLayoutParams().height = (int) (ScreenUtil.getScreenWidth(mContext) * dWidth2Height) + 1;
        ViewGroup viewGroup = (ViewGroup) mContext.findViewById(idLinearLayout);

        size = portalSlideShowImgUrl.size();
        imageViews = new ImageView[size];
        // Capacity size + 2 leaves room for the two wrap-around copies added after the loop.
        pageViews = new ArrayList<View>(size + 2);
        for (int i = 0; i < size; i++) {
            //indicator
            ImageView mImageView = new ImageView(mContext);
            mImageView.setLayoutParams(new ViewGroup.LayoutParams(PixelFormatUtils.formatDipToPx(mContext, 15), PixelFormatUtils.formatDipToPx(mContext, 7)));
            mImageView.setBackgroundResource(i == 0 ? R.drawable.indicator_focused : R.drawable.indicator);
            viewGroup.addView(mImageView);
            imageViews[i] = mImageView;

            //slide Show image
            ImageView aImageView = new ImageView(mContext);
            IMAGE_CACHE.showImageAsyn(aImageView, portalSlideShowImgUrl.get(i),
                    R.drawable.logo_dark_long, ScreenUtil.getScreenWidth(mContext), ScreenUtil.getHalfScreenHeight(mContext));

            pageViews.add(aImageView);
        }
        // Returning here leaves the adapter unset and the thread null; finish still works through
        // this state.
        if (size == 0) {
            return;
        }

        // 在首位添加末尾一张图片
        ImageView aImageView1 = new ImageView(mContext);
        IMAGE_CACHE.showImageAsyn(aImageView1, portalSlideShowImgUrl.get(size - 1),
                R.drawable.logo_dark_long, ScreenUtil.getScreenWidth(mContext), ScreenUtil.getHalfScreenHeight(mContext));
        // Inserting at 0 shifts the real images to pages 1..size, and the copy of the first image
        // is then appended at size + 1.
        pageViews.add(0, aImageView1);

        // 在末尾添加首位一张图片
        ImageView aImageView2 = new ImageView(mContext);
        IMAGE_CACHE.showImageAsyn(aImageView2, portalSlideShowImgUrl.get(0),
                R.drawable.logo_dark_long, ScreenUtil.getScreenWidth(mContext), ScreenUtil.getHalfScreenHeight(mContext));
        pageViews.add(pageViews.size(), aImageView2);

        // The adapter serves all size + 2 pages, and the pager is then placed on page 1, the first
        // real image, with the copy of the last image to its left.
        viewPager.setAdapter(new SlideShowPagerAdapter());
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());

        //显示初始图片
        viewPager.setCurrentItem(1);
        viewPager.setOffscreenPageLimit(size - 1);

        //开启线程
        mAutoSlideShowThread = new AutoSlideShowThread();
        // The thread starts only after the adapter and listener are in place, because its first
        // message is sent without waiting.
        mAutoSlideShowThread.start();
    }

    /**
     * Same page layout as the URL constructor, but with drawable ids set directly instead of
     * loaded. No loader is created here, so IMAGE_CACHE stays null and finish skips it.
     */
    public ImageSlideShowView(Activity mContext, ViewPager viewPager, ViewGroup viewGroup, int[] portalSlideShowImgResId) {

        this.viewPager = viewPager;

        size = portalSlideShowImgResId.length;
        imageViews = new ImageView[size];
        pageViews = new ArrayList<View>(size + 2);
        for (int i = 0; i < size; i++) {
            //indicator
            ImageView mImageView = new ImageView(mContext);
            mImageView.setLayoutParams(new ViewGroup.LayoutParams(PixelFormatUtils.formatDipToPx(mContext, 15), PixelFormatUtils.formatDipToPx(mContext, 7)));
            mImageView.setBackgroundResource(i == 0 ? R.drawable.indicator_focused : R.drawable.indicator);
            imageViews[i] = mImageView;
            viewGroup.addView(imageViews[i]);

            //slide Show image
            ImageView aImageView = new ImageView(mContext);
            aImageView.setImageResource(portalSlideShowImgResId[i]);

            pageViews.add(aImageView);
        }

        // 在首位添加末尾一张图片
        ImageView aImageView1 = new ImageView(mContext);
        aImageView1.setImageResource(portalSlideShowImgResId[size - 1]);
        pageViews.add(0, aImageView1);

        // 在末尾添加首位一张图片
        ImageView aImageView2 = new ImageView(mContext);
        aImageView2.setImageResource(portalSlideShowImgResId[0]);
        pageViews.add(pageViews.size(), aImageView2);

        viewPager.setAdapter(new SlideShowPagerAdapter());
        viewPager.addOnPageChangeListener(new GuidePageChangeListener());

        //显示初始图片
        viewPager.setCurrentItem(1);
        viewPager.setOffscreenPageLimit(size - 1);

        //开启线程
        mAutoSlideShowThread = new AutoSlideShowThread();
        mAutoSlideShowThread.start();
    }

    public final void finish() {

        // Stops the thread loop; the thread is not interrupted, so it exits after its current
        // sleep.
        isRun = false;

        mAutoSlideShowThread = null;

        if (viewPager != null) {
            // Removing the pager's children is needed here because destroyItem never detaches
            // pages.
            viewPager.removeAllViews();
            viewPager.setAdapter(null);
            // The URL constructor sets its page-change listener, the other one adds it.
            viewPager.setOnPageChangeListener(null);
            viewPager.clearOnPageChangeListeners();
            viewPager = null;
        }

        if (pageViews != null) {
            pageViews.clear();
            pageViews = null;
        }
        if (imageViews != null) {
            for (int i = 0; i < size; i++) {
                if (imageViews[i] != null) {
                    Constant.releaseImageViewResouce(imageViews[i]);
                }
                imageViews[i] = null;
            }

            imageViews = null;
        }

        //Cache destroy
        if (IMAGE_CACHE != null) {
            IMAGE_CACHE.destroy();
            IMAGE_CACHE = null;
        }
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

        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View view = pageViews.get(position);
            try {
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
        public void onPageSelected(int position) {
            // Marks the change so the thread skips its next advance.
            isChange = true;

            int index = position;

            // With size 3 the pages are [copy of 3, 1, 2, 3, copy of 1]. Landing on 0 jumps
            // without animation to page 3 and focuses dot 2, and landing on 4 jumps to page 1 and
            // focuses dot 0. Any other page p focuses dot p - 1.
            if (position == 0) {
                index = size;
                viewPager.setCurrentItem(size, false);
            } else if (position == size + 1) {
                index = 1;
                viewPager.setCurrentItem(1, false);
            }

            for (int i = 0; i < size; i++) {

                if ((imageViews.length > i) && (imageViews[i] != null)) {
                    imageViews[i].setBackgroundResource((i == (index - 1)) ? R.drawable.indicator_focused : R.drawable.indicator);
                }
            }
        }
    }
}
