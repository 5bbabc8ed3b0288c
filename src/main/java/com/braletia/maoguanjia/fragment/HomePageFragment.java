/*
 * Hosts the home screen: a three-page ViewPager with Follow at 0, Recommend at 1 and Location at
 * 2, and a matching row of tab labels. It opens on Recommend. Tapping a tab switches to its page.
 * A second tap on the current tab within a second asks that page to scroll to the top. Page
 * changes, from a swipe or a tap, mark the matching tab selected and enlarge its text. The add
 * button opens the post screen for logged-in users and the login screen for everyone else.
 * clearFollowData lets callers empty the Follow page.
 */
package com.braletia.maoguanjia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.activity.DynamicAddActivity;
import com.braletia.maoguanjia.activity.LoginRegisterActivity;
import com.braletia.maoguanjia.adapter.MyFragmentAdapter;
import com.braletia.maoguanjia.iview.IHomePageView;
import com.braletia.maoguanjia.presenter.HomePagePresenter;
import com.app.activity.MGJBaseFragment;
import com.app.activity.persenter.Presenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 *
 */

public class HomePageFragment extends MGJBaseFragment implements IHomePageView {
    private ViewPager vPager;
    private TextView tvFollow, tvLocation, tvRecommend;
    private MyFragmentAdapter adapter;
    private HomePagePresenter presenter;
    /**
     * Last tap time in milliseconds for each tab, used by setSelectionToTop. All start at 0, so
     * the first tap after launch only arms the timer.
     */
    private long locationClieckTime = 0, followClieckTime, recommendClieckTime;
    /**
     * The order here fixes each page's index, and the casts in setSelectionToTop and
     * clearFollowData depend on it.
     */
    private List<Fragment> list = new ArrayList<Fragment>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, null);
        setRootView(rootView);

        vPager = (ViewPager) rootView.findViewById(R.id.viewpager_home);
        FollowFragment followFragment = new FollowFragment();
        RecommendFragment recommendFragment = new RecommendFragment();
        LocationFragment locationFragment = new LocationFragment();
        list.add(followFragment);
        list.add(recommendFragment);
        list.add(locationFragment);

        // The child fragment manager is used because the pages live inside this fragment.
        adapter = new MyFragmentAdapter(getChildFragmentManager(), list);
        vPager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps every page within range of whichever one is shown,
        // so the pager never tears down a page's view.
        vPager.setOffscreenPageLimit(2);
        // The listener is attached only after this call, so onPageSelected does not run for the
        // first page; tvRecommend is marked selected by hand below.
        vPager.setCurrentItem(1);
        vPager.setOnPageChangeListener(pageChangeListener);

        tvFollow = (TextView) rootView.findViewById(R.id.tv_follow);
        tvRecommend = (TextView) rootView.findViewById(R.id.tv_recommend);
        tvRecommend.setSelected(true);
        tvLocation = (TextView) rootView.findViewById(R.id.tv_location);
        return rootView;
    }

    @Override
    protected void addViewAction() {

        tvFollow.setOnClickListener(clickListener);
        tvRecommend.setOnClickListener(clickListener);
        tvLocation.setOnClickListener(clickListener);
        findViewById(R.id.iv_add_dynamic).setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_follow:
                    // Runs before setCurrentItem, so it compares against the page shown before
                    // this tap. Tapping a different tab only switches pages.
                    setSelectionToTop(0);
                    vPager.setCurrentItem(0);
                    break;
                case R.id.tv_recommend:
                    setSelectionToTop(1);
                    vPager.setCurrentItem(1);
                    break;

                case R.id.tv_location:
                    setSelectionToTop(2);
                    vPager.setCurrentItem(2);
                    break;
                case R.id.iv_add_dynamic:
                    // Unlike the tabs, the add button checks login first and sends logged-out
                    // users to the login screen.
                    if (presenter.isLogin()) {
                        goTo(DynamicAddActivity.class);
                    } else {
                        goTo(LoginRegisterActivity.class);
                    }
                    break;
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int index) {
            // Runs for both swipes and tab taps, so the tab styling always follows the pager.
            changeTextColor(index);
            changeTextSize(index);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    private void changeTextSize(int index) {
        // All tabs are reset to 18 first, so only the selected one ends at 20; an index outside 0
        // to 2 leaves every tab at 18.
        tvFollow.setTextSize(18.0f);
        tvRecommend.setTextSize(18.0f);
        tvLocation.setTextSize(18.0f);
        switch (index) {
            case 0:
                tvFollow.setTextSize(20.0f);
                break;
            case 1:
                tvRecommend.setTextSize(20.0f);
                break;
            case 2:
                tvLocation.setTextSize(20.0f);
                break;
            default:
                break;
        }
    }


    private void changeTextColor(int index) {
        // Every tab is cleared first, so at most one stays selected.
        tvFollow.setSelected(false);
        tvRecommend.setSelected(false);
        tvLocation.setSelected(false);
        switch (index) {
            case 0:
                tvFollow.setSelected(true);
                break;
            case 1:
                tvRecommend.setSelected(true);
                break;
            case 2:
                tvLocation.setSelected(true);
                break;
            default:
                break;
        }
    }

    // A second tap on the current tab within one second scrolls that page to the top
    private void setSelectionToTop(int fargmentIndex) {
        switch (fargmentIndex) {
            case 0:
                if (vPager.getCurrentItem() == fargmentIndex) {

                    // The gap must be over 1000 ms to count as a first tap. Example: stored 0, tap
                    // at 5000 stores 5000; a tap at 5600 (gap 600) scrolls to the top. The time is
                    // not updated on a scroll, so a third tap at 5900 scrolls again.
                    if ((System.currentTimeMillis() - followClieckTime) > 1000) {
                        followClieckTime = System.currentTimeMillis();
                    } else {
                        // The cast holds because list index 0 was filled with the FollowFragment
                        // in onCreateView.
                        FollowFragment followFragment = (FollowFragment) list.get(fargmentIndex);
                        followFragment.setSelectionToTop();
                    }
                }
                break;
            case 1:
                if (vPager.getCurrentItem() == fargmentIndex) {
                    if ((System.currentTimeMillis() - recommendClieckTime) > 1000) {
                        recommendClieckTime = System.currentTimeMillis();
                    } else {
                        RecommendFragment recommendFragment = (RecommendFragment) list.get(fargmentIndex);
                        recommendFragment.setSelectionToTop();
                    }
                }
                break;

            case 2:
                if (vPager.getCurrentItem() == fargmentIndex) {
                    if ((System.currentTimeMillis() - locationClieckTime) > 1000) {
                        locationClieckTime = System.currentTimeMillis();
                    } else {
                        LocationFragment locationFragment = (LocationFragment) list.get(fargmentIndex);
                        locationFragment.setSelectionToTop();
                    }
                }
                break;
            default:
                break;
        }
    }

    public void setCurrentItem(int index) {
        // Lets outside callers switch pages; when the page changes, onPageSelected updates the tab
        // styling.
        vPager.setCurrentItem(index);
    }

    /**
     * 清空关注数据
     */
    public void clearFollowData() {

        Fragment fragment = list.get(0);
        // The instanceof check guards the cast in case the list's first page is not a
        // FollowFragment.
        if (fragment instanceof FollowFragment) {
            FollowFragment fllowFragment = (FollowFragment) fragment;

            fllowFragment.clearData();
        }
    }

    @Override
    protected Presenter getPresenter() {
        // Created once and reused; the add button's login check goes through it.
        if(presenter == null){
            presenter = new HomePagePresenter(this);
        }
        return presenter;
    }

}
