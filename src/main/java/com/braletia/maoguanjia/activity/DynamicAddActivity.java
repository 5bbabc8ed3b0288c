/*
 * Lets the user pick images and write text, then publish them as a new dynamic post through
 * DynamicAddPresenter. The presenter's list of image paths is the shared state: the picture
 * callback appends to it, the preview screen's result removes from it, and the grid adapter reads
 * it through the presenter. Publishing needs at least one image and non-blank text, shows an
 * upload progress dialog, and closes the screen once dynamicAddSuccess is called.
 */
package com.braletia.maoguanjia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.adapter.DynamicAddImageAdapter;
import com.braletia.maoguanjia.form.PreviewImage;
import com.braletia.maoguanjia.iview.IDynamicAddView;
import com.braletia.maoguanjia.presenter.DynamicAddPresenter;
import com.braletia.maoguanjia.utils.ActivityRequestCode;
import com.app.activity.CameraMuchImageActivity;
import com.app.activity.persenter.Presenter;
import com.app.controller.RequestDataCallback;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:发布动态
 */
public class DynamicAddActivity extends CameraMuchImageActivity implements IDynamicAddView{
	private GridView gvDynamicAddImage;
	private DynamicAddImageAdapter mAdpater;
	private EditText etDynamiContent;

	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_dynamic_add);
		super.onCreateContent(savedInstanceState);
		
		gvDynamicAddImage=(GridView) findViewById(R.id.gv_dynamic_add_image);
		// The adapter is given the presenter and reads the image list from it, so the grid shows
		// whatever that list holds.
		gvDynamicAddImage.setAdapter(mAdpater = new DynamicAddImageAdapter(this, presenter));
		etDynamiContent=(EditText) findViewById(R.id.et_dynamic_content);
	}
	
	protected void addViewAction() {
		setTitle(R.string.dynamic_add);
		showLeftBack(clickListener);
		setRightText(R.string.release, clickListener);

		gvDynamicAddImage.setOnItemClickListener(itemClickListener);
	}

	private DynamicAddPresenter presenter;
	@Override
	protected Presenter getPresenter() {
		if(presenter==null)
			presenter=new DynamicAddPresenter(this);
		return presenter;
	}
	
	/**
	 * 描述:添加图片或预览已选图片
	 */
	private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The cell after the last image is the add cell: with 2 images, position 2 starts
			// picking while positions 0 and 1 open the preview. The current image count is passed
			// along to takePicture.
			if (presenter.getListInfo().size() == 0 || position == presenter.getListInfo().size()) {
				takePicture(callback, 0, presenter.getListInfo().size());
			} else {
				PreviewImage previewImage = new PreviewImage(presenter.getListInfo(), position);
				// onActivityResult checks for the same request code.
				goToForResult(PreviewImageActivity.class, previewImage, ActivityRequestCode.ACTIVITY_PREVIEW_IMAGE);
			}
		}
	};


	private View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.view_top_left:
				finish();
				break;
			case R.id.view_top_right:
				int size = presenter.getListInfo().size();
				// Images are checked before text, and either failure returns before anything is
				// uploaded.
				if(size<=0){
					showToast(R.string.share_image_least_one);
					return;
				}
				// The text is trimmed so that a body of only spaces counts as empty.
				String content = etDynamiContent.getText().toString().trim();
				if(TextUtils.isEmpty(content)){
					showToast(R.string.share_content_no_null);
					return;
				}

				showProgress(R.string.uploading, true);
				presenter.dynamicAddImage(content);
				break;
			default:
				break;
			}
		}
	};
	
	private RequestDataCallback<List<String>> callback=new RequestDataCallback<List<String>>() {
		
		@Override
		public void dataCallback(List<String> selectedImages) {
			// New paths are appended to the ones already chosen. A fresh adapter is set instead of
			// notifying the old one, and mAdpater is reassigned so that later notifyDataSetChanged
			// calls reach the adapter the grid actually uses.
			presenter.getListInfo().addAll(selectedImages);
			mAdpater=new DynamicAddImageAdapter(DynamicAddActivity.this, presenter);
			gvDynamicAddImage.setAdapter(mAdpater);
			MLog.i("添加完成之后:"+presenter.getListInfo().size());
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the preview carries the removed paths, under the delete_images
		// extra.
		if (requestCode == ActivityRequestCode.ACTIVITY_PREVIEW_IMAGE && resultCode == RESULT_OK) {// 预览删除图片
			ArrayList<String> deleteImages = data.getStringArrayListExtra("delete_images");
			for (String imageName : deleteImages) {
				// Removal is by value, so each listed path drops its first matching entry, and a
				// path not in the list changes nothing.
				presenter.getListInfo().remove(imageName);
			}
			mAdpater.notifyDataSetChanged();
			MLog.i(presenter.getListInfo().size()+"");
		}
	}
	

	@Override
	public void dynamicAddSuccess() {
		finish();
	}
}
