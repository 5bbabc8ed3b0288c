package com.braletia.maoguanjia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.activity.MGJBaseActivity;
import com.braletia.maoguanjia.R;
import com.app.util.ImageLoader;
import com.braletia.maoguanjia.form.PreviewImage;

import java.util.ArrayList;

/**
 * 预览已选图片: pages through the chosen local pictures; "delete" removes the one shown. It is
 * given a PreviewImage param, or the extras "select_images" and "position". Leaving always
 * answers RESULT_OK with "delete_images", the removed paths (maybe none).
 */
public class PreviewImageActivity extends MGJBaseActivity {

	private ViewPager viewPager;
	private ImagePagerAdapter adapter;
	private ArrayList<String> images;
	private ArrayList<String> deleteImages = new ArrayList<String>();

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_preview_image);
		super.onCreateContent(savedInstanceState);

		int position;
		PreviewImage previewImage = getParam();
		if (previewImage != null) {
			images = previewImage.getSelectImages();
			position = previewImage.getCurrentPosition();
		} else {
			images = getIntent().getStringArrayListExtra("select_images");
			position = getIntent().getIntExtra("position", 0);
		}
		// A copy, so deleting here leaves the caller's list to the caller.
		images = images == null ? new ArrayList<String>() : new ArrayList<String>(images);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(adapter = new ImagePagerAdapter());
		viewPager.setCurrentItem(position);
	}

	@Override
	protected void addViewAction() {
		setTitle(R.string.preview_image);
		showLeftBack(clickListener);
		setRightText(R.string.delete, clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.view_top_left:
				finish();
				break;
			case R.id.view_top_right:
				deleteCurrent();
				break;
			}
		}
	};

	/**
	 * Removes the picture shown; the screen closes when none is left.
	 */
	private void deleteCurrent() {
		if (images.isEmpty()) {
			return;
		}
		deleteImages.add(images.remove(viewPager.getCurrentItem()));
		adapter.notifyDataSetChanged();
		if (images.isEmpty()) {
			finish();
		}
	}

	/**
	 * Back always closes the screen with the result (Android 12+ would only move a task root back).
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putStringArrayListExtra("delete_images", deleteImages);
		setResult(RESULT_OK, intent);
		super.finish();
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(PreviewImageActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			container.addView(imageView);
			ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(images.get(position), imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * Pages are rebuilt after a delete.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
