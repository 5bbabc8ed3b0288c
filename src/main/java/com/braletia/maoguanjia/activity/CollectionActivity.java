/*
 * Shows the collection screen with a back button in the title bar, and plays a frame animation as
 * the background of the empty-state image.
 */
package com.braletia.maoguanjia.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.braletia.maoguanjia.R;
import com.app.activity.MGJBaseActivity;

public class CollectionActivity extends MGJBaseActivity{

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_collection);
		super.onCreateContent(savedInstanceState);
		
		ImageView iv_collection_empty = (ImageView) findViewById(R.id.iv_collection_empty);  
		// The resource must be an animation-list, otherwise the cast to AnimationDrawable fails at
		// runtime.
		AnimationDrawable frameAnim = (AnimationDrawable) getResources().getDrawable(R.anim.collection_empty);
        //启动帧动画  
		iv_collection_empty.setBackgroundDrawable(frameAnim);
		// A frame animation does not run on its own; start() is called after the drawable is
		// attached to the view.
		frameAnim.start();
	}

	@Override
	protected void addViewAction() {
		setTitle(R.string.person_collection);
		showLeftBack(clickListener);
	}
	
	/**
	 * 描述: 左上角返回事件
	 */
	private View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.view_top_left:
				finish();
				break;
			default:
				break;
			}
		}
	};

}
