/*
 * Shows a three-page swipe guide with a row of dots that marks the current page. The page views
 * are built once in onCreateContent and kept in pages. Both the pager adapter and the button
 * wiring in addViewAction read that list, so addViewAction must run after it is filled. One dot is
 * made per page, and onPageSelected keeps exactly one of them focused.
 */
package com.braletia.maoguanjia.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.activity.MGJBaseActivity;
import com.app.activity.persenter.Presenter;
import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.iview.IFirstLauncherView;
import com.braletia.maoguanjia.presenter.FirstLauncherPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:首次启动引导页; the enter button on the last page marks the guide as seen and opens the
 * main screen.
 */
public class FirstLauncherActivity extends MGJBaseActivity implements IFirstLauncherView {

    private FirstLauncherPresenter presenter;
    private final List<View> pages = new ArrayList<View>();
    private ImageView[] dots;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_first_launcher);
        super.onCreateContent(savedInstanceState);
        pages.add(newPage(R.drawable.icon_launcher_one));
        pages.add(newPage(R.drawable.icon_launcher_two));
        // The third page is an inflated layout rather than a plain image. It must stay last,
        // because addViewAction looks up the enter button only on the last page.
        pages.add(getLayoutInflater().inflate(R.layout.activity_launcher_three, null));

        ViewGroup dotGroup = (ViewGroup) findViewById(R.id.viewGroup);
        dots = new ImageView[pages.size()];
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(this);
            // These padding values are raw pixels, not dp.
            dots[i].setPadding(8, 0, 8, 0);
            dotGroup.addView(dots[i]);
        }
        showDot(0);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page view is also its own key, so identity comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same stored view is added each time its page comes into range and removed in
                // destroyItem. So a page is never rebuilt, and it keeps whatever state its view
                // holds.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    private View newPage(int imageRes) {
        ImageView page = new ImageView(this);
        page.setScaleType(ImageView.ScaleType.CENTER_CROP);
        page.setImageResource(imageRes);
        return page;
    }

    private void showDot(int position) {
        for (int i = 0; i < dots.length; i++) {
            dots[i].setImageResource(i == position ? R.drawable.page_indicator_focused
                    : R.drawable.page_indicator_unfocused);
        }
    }

    @Override
    protected void addViewAction() {
        pages.get(pages.size() - 1).findViewById(R.id.iv_goto_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before navigating, and finish then removes this guide from
                // the back stack.
                presenter.setFirstLauncherBoolean();
                goTo(MainActivity.class);
                finish();
            }
        });
    }

    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new FirstLauncherPresenter(this);
        }
        return presenter;
    }
}
