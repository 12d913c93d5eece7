/*
 * Shows a swipeable guide of splash images with a row of dot indicators, and leaves once the user
 * reaches the trailing page. initView reads an accessType extra and builds the pages. setupPages
 * fills pages and indicators before it sets the adapter and listener, because both read those
 * fields. The pages list holds one plain View per splash image and one inflated layout at the end.
 * The indicators array has one dot per splash image, so the last page has no dot. Selecting the
 * last page finishes the activity, and when accessType is 0 it first opens LoginActivity.
 */
package com.rendalin.lingtong.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.BaseActivity;

import java.util.ArrayList;

@ContentView(R.layout.activity_start)
public class StartActivity extends BaseActivity {
    @ViewInject(R.id.viewpager_start)
    ViewPager viewPager;
    @ViewInject(R.id.viewGroup)
    ViewGroup indicatorGroup;
    Intent intent;

    /**
     * Read from the launch intent. 0, which is also the default when the extra is absent, opens
     * login when the guide ends; any other value only closes the guide.
     */
    private int accessType;
    /**
     * The order here is the page order, and each drawable added here adds both a page and a dot.
     */
    private int[] splashImages = { R.drawable.splash_1, R.drawable.splash_2,
            R.drawable.splash_3 };

    private ArrayList<View> pages;
    private ImageView[] indicators;
    /**
     * Holds the most recently built dot during setupPages; the indicators array keeps all of them.
     */
    private ImageView indicator;

    @Override
    public void initView() {
        Intent localIntent = getIntent();
        this.accessType = localIntent.getIntExtra("accessType", 0);
        this.setupPages();
    }

    /**
     * As an inner class it reads pages, indicators and accessType from the activity, so it must
     * only be attached after setupPages has filled them.
     */
    class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }
        
        @Override
        public void onPageSelected(int position) {
            // the last page is a blank page that ends the guide
            if (position == pages.size() - 1) {
                
                // With three splash images pages.size() is 4, so selecting index 3 lands here.
                // That index has no dot, so no indicator is touched.
                Intent localIntent = new Intent();
                if (accessType == 0) {
                    localIntent.setClass(StartActivity.this, LoginActivity.class);
                    startActivity(localIntent);
                }
                // finish runs for every accessType; a nonzero value closes the guide without
                // opening another screen.
                finish();
            } else {

                // Marks the selected dot focused and every other dot unfocused. position is always
                // below indicators.length here, because the only excluded page is the last one,
                // which has no dot.
                for (int i = 0; i < indicators.length; i++) {
                    indicators[position].setBackgroundResource(R.drawable.page_indicator_focused);
                    if (position != i) {
                        indicators[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
                    }
                }
            }
        }
    }

    /**
     * Serves views straight from pages. Each view acts as its own key, so instantiateItem returns
     * the view and isViewFromObject compares by identity.
     */
    class WelcomePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Pairs with instantiateItem: the same list entry that was added for a position is
         * removed, so the page view can be added again later.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void finishUpdate(View arg0) {

        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
            
        }

        /**
         * Returns null, so the adapter keeps no state across recreation, and restoreState ignores
         * its input.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

    }

    @SuppressLint("InflateParams")
    private void setupPages() {
        
        this.pages = new ArrayList<View>();
        for (int i = 0; i < this.splashImages.length; i++) {
            View page = new View(this);
            page.setBackgroundResource(splashImages[i]);
            this.pages.add(page); 
        }
        // The inflated layout is added after the loop, so it is always the last page, and reaching
        // it ends the guide.
        View view = getLayoutInflater().inflate(R.layout.nullmail, null);
        this.pages.add(view);
       
        // One dot for each page except the last: 4 pages give 3 dots.
        this.indicators = new ImageView[this.pages.size() - 1];
        int n = 0;
        for (int i = 0; i < this.pages.size() - 1; i++) {
            // Each dot gets a left margin of R.dimen.margin_outer. Because these params are passed
            // to addView, they replace the 15 by 15 params set on the view below.
            LinearLayout.LayoutParams defaultParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            defaultParams.setMargins(getResources().getDimensionPixelSize(R.dimen.margin_outer), 0, 0, 0);
            indicator = new ImageView(StartActivity.this);
            indicator.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
            indicators[n] = indicator;
            // Only the first dot starts focused, which matches the pager's starting page 0.
            if (n == 0) {
                indicators[n].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                indicators[n].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
            indicatorGroup.addView(indicators[n], defaultParams);
            n++;
        }

        // The adapter and listener are set only after pages and indicators exist, because both
        // read them on first use.
        viewPager.setAdapter(new WelcomePagerAdapter());
        viewPager.setOnPageChangeListener(new ViewPagerChangeListener());

    }

}
