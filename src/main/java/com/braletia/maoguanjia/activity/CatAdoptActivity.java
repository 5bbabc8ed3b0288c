/*
 * Hosts two swipeable pages in a ViewPager, a GiveFragment at index 0 and an AdoptFragment at
 * index 1, under a title bar with a back button and an add button. The two tab labels and the
 * pager stay in step in both directions: tapping a label sets the pager's current item, and a page
 * change marks the matching label as selected. The right title button opens AddAdoptInfoActivity,
 * and the left one closes the screen.
 */
package com.braletia.maoguanjia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.adapter.MyFragmentAdapter;
import com.braletia.maoguanjia.fragment.AdoptFragment;
import com.braletia.maoguanjia.fragment.GiveFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:爱心领养
 */
public class CatAdoptActivity extends FragmentActivity {
	private TextView tvGive,tvSeekingAdopt;
	private ViewPager vPager;
	/**
	 * The order of pages in this list fixes the indexes that changeTextColor and the label click
	 * handlers rely on: 0 is the give page and 1 is the adopt page.
	 */
	private List<Fragment> list=new ArrayList<Fragment>();
	private MyFragmentAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cat_adopt);
		
		vPager=(ViewPager) findViewById(R.id.vp_cat_adopt);
        
        GiveFragment giveFragment=new GiveFragment();
        AdoptFragment seekingAdoptFragment=new AdoptFragment();
        
        list.add(giveFragment);
        list.add(seekingAdoptFragment);
		
		adapter=new MyFragmentAdapter(this.getSupportFragmentManager(),list);
        vPager.setAdapter(adapter);
        // With two pages and a limit of one, the page beside the current one is kept alive, so
        // neither fragment is dropped while swiping between them.
        vPager.setOffscreenPageLimit(1);
        vPager.setCurrentItem(0);
        /**设置viewpager页面滑动事件*/
        vPager.setOnPageChangeListener(pageChangeListener);
        
        ((TextView)findViewById(R.id.txt_top_center)).setText(R.string.cat_adoption);
        
        ImageView imgLeft=(ImageView) findViewById(R.id.iv_title_left);
        imgLeft.setVisibility(View.VISIBLE);
        imgLeft.setBackgroundResource(R.drawable.icon_title_back);
        findViewById(R.id.view_top_left).setOnClickListener(clickListener);
        
        ImageView imgRight=(ImageView) findViewById(R.id.iv_title_right);
        imgRight.setVisibility(View.VISIBLE);
        imgRight.setBackgroundResource(R.drawable.icon_dynamic_add);
        findViewById(R.id.view_top_right).setOnClickListener(clickListener);
        
        tvGive=(TextView) findViewById(R.id.tv_give);
        // The first label is selected by hand because the page listener is registered only after
        // setCurrentItem(0), so it does not mark the starting page.
        tvGive.setSelected(true);
        tvSeekingAdopt=(TextView) findViewById(R.id.tv_seeking_adopt);
        
        tvGive.setOnClickListener(clickListener);
        tvSeekingAdopt.setOnClickListener(clickListener);
	}
	
	/**
	 * 描述: 页面切换
	 */
	private ViewPager.OnPageChangeListener pageChangeListener=new ViewPager.OnPageChangeListener() {
		
		public void onPageSelected(int arg0) {
			changeTextColor(arg0);
		}
		
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
	
	/**
	 * 描述:滑动viewPager改变字体颜色
	 * @param position position
	 */
	private void changeTextColor(int position){
		// Both labels are cleared first so that exactly one ends up selected; a position other
		// than 0 or 1 leaves neither selected.
		tvGive.setSelected(false);
		tvSeekingAdopt.setSelected(false);
		switch (position) {
		case 0:
			tvGive.setSelected(true);
			break;
        case 1:
        	tvSeekingAdopt.setSelected(true);
			break;
		}
	}
	
	private View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The labels only move the pager; the page listener then updates which label is
			// selected, so tapping and swiping share one path.
			switch (v.getId()) {
			case R.id.view_top_left:
				finish();
				break;
			case R.id.view_top_right:
				Intent intent = new Intent(CatAdoptActivity.this, AddAdoptInfoActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_give:
				vPager.setCurrentItem(0);
				break;
			case R.id.tv_seeking_adopt:
				vPager.setCurrentItem(1);
				break;
			default:
				break;
			}
		}
	};

}
