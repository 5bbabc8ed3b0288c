/*
 * Screen where a user fills out a cat give-away or adoption post and publishes it. Choices from
 * the radio groups, the breed and area pickers and the two text fields are gathered into one
 * CatAdopt object. Photo paths live in the presenter's list, which the grid adapter reads. Adding
 * photos goes through takePicture with a callback, and previewing opens a preview screen whose
 * result names the images to drop. The publish button hands the filled object to the presenter's
 * uploadImage, and addAdoptInfoSuccess closes the screen.
 */
package com.braletia.maoguanjia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.adapter.AddAdoptInfoImageAdapter;
import com.braletia.maoguanjia.form.PreviewImage;
import com.braletia.maoguanjia.iview.IAddAdoptInfoView;
import com.braletia.maoguanjia.presenter.AddAdoptInfoPresenter;
import com.braletia.maoguanjia.utils.ActivityRequestCode;
import com.app.activity.CameraMuchImageActivity;
import com.app.activity.persenter.Presenter;
import com.app.controller.RequestDataCallback;
import com.app.model.protocol.bean.CatAdopt;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class AddAdoptInfoActivity extends CameraMuchImageActivity implements
		IAddAdoptInfoView {
	
	private AddAdoptInfoPresenter presenter;
	
	private GridView gvAddPhoto;
	private AddAdoptInfoImageAdapter mAdpater;
	
	private TextView tvArea;
	private TextView tvVarietiesSelect;
	
	private EditText etDescription;
	private EditText etContactInformation;
	
	/**
	 * Filled field by field as the user makes choices, then sent whole on publish.
	 */
	private CatAdopt catAdopt = new CatAdopt();

	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.view_top_left:
				finish();
				break;

			case R.id.view_top_right:
				// Description and contact are read and trimmed only here, just before upload; the
				// other fields were already set by listeners and picker results.
				catAdopt.setContent(etDescription.getText().toString().trim());
				catAdopt.setContact(etContactInformation.getText().toString()
						.trim());
				presenter.uploadImage(catAdopt);
				break;

			case R.id.rl_varieties:
				goToForResult(CatVarietyActivity.class, null, ActivityRequestCode.ACTIVITY_CAT_VARIETY);
				break;
			
			case R.id.rl_area:
				goToForResult(AreaSelectActivity.class, null, ActivityRequestCode.ACTIVITY_AREA_SELECT);
				break;
			}

		}
	};
	/**
	 * 是否绝育参数变化监听器
	 */
	private RadioGroup.OnCheckedChangeListener sterilizationChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Ids other than the two buttons fall to default and leave the value unchanged; not
			// sterilized is stored as 0, neutered as 1.
			switch (checkedId) {
			case R.id.rb_no_sterilization:
				catAdopt.setIsSterilization(0);
				break;
			case R.id.rb_neutered:
				catAdopt.setIsSterilization(1);
				break;

			default:
				break;
			}
		}
	};
	
	private RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Give-away (type 0) shows the photo grid; adoption (type 1) hides it, but photos
			// already in the presenter's list stay there.
			switch (checkedId) {
			case R.id.rb_give:
				catAdopt.setType(0);
				gvAddPhoto.setVisibility(View.VISIBLE);
				break;

			case R.id.rb_adoption:
				catAdopt.setType(1);
				gvAddPhoto.setVisibility(View.GONE);
				break;

			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v,int position, long id) {

			// A tap while the list is empty, or on position size (one past the last photo), starts
			// taking a picture. With 3 photos, position 3 adds more, and positions 0 to 2 open the
			// preview at that image.
			if (presenter.getListInfo().size() == 0
					|| position == presenter.getListInfo().size()) {
				takePicture(callback, 0,
						presenter.getListInfo().size());
			} else {
				PreviewImage previewImage = new PreviewImage(
						presenter.getListInfo(),position);
				// 传递预览图片信息给预览界面
				goToForResult(PreviewImageActivity.class, previewImage, ActivityRequestCode.ACTIVITY_PREVIEW_IMAGE);
			}
		}
	};

	private RequestDataCallback<List<String>> callback = new RequestDataCallback<List<String>>() {
		@Override
		public void dataCallback(List<String> obj) {

			// New paths are appended to the presenter's list, and a fresh adapter is set so the
			// grid redraws with them.
			presenter.getListInfo().addAll(obj);

			gvAddPhoto.setAdapter(mAdpater = new AddAdoptInfoImageAdapter(
					AddAdoptInfoActivity.this, presenter));

			MLog.i("添加完成之后:" + presenter.getListInfo().size());
		}
	};

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		// The layout is set first so that the findViewById calls below find its views.
		setContentView(R.layout.activity_add_adopt_info);
		super.onCreateContent(savedInstanceState);

		gvAddPhoto = (GridView) findViewById(R.id.gv_add_photo);

		// 给gvAddPhoto设置适配器
		gvAddPhoto.setAdapter(mAdpater = new AddAdoptInfoImageAdapter(this, presenter));

		tvArea = (TextView) findViewById(R.id.tv_area);
		tvVarietiesSelect = (TextView) findViewById(R.id.tv_varieties_select);
		
		etDescription = (EditText) findViewById(R.id.et_description);
		etContactInformation = (EditText) findViewById(R.id.et_contact_information);
	}

	@Override
	protected void addViewAction() {
		setTitle(R.string.give_adopt);
		showLeftBack(clickListener);
		setRightText(R.string.release, clickListener);
		
		RadioGroup rgType = (RadioGroup) findViewById(R.id.rg_type);
		rgType.setOnCheckedChangeListener(changeListener);
		
		RadioGroup rgSterilization = (RadioGroup) findViewById(R.id.rg_sterilization);
		rgSterilization.setOnCheckedChangeListener(sterilizationChangeListener);

		findViewById(R.id.rl_varieties).setOnClickListener(clickListener);
		findViewById(R.id.rl_area).setOnClickListener(clickListener);

		gvAddPhoto.setOnItemClickListener(itemClickListener);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Breed and area results are told apart by the result code each picker sets, not by
		// requestCode. Each picker returns the chosen id and display name as extras.
		super.onActivityResult(requestCode, resultCode, data);

		// 品种选择
		if (resultCode == ActivityRequestCode.ACTIVITY_CAT_VARIETY) {
			//品种id
			catAdopt.setVarietyId(data.getIntExtra("id", 0));
			//品种名
			tvVarietiesSelect.setText(data.getStringExtra("name"));
		} else if (requestCode == ActivityRequestCode.ACTIVITY_PREVIEW_IMAGE && resultCode == Activity.RESULT_OK) {
			
			// The preview returns the paths the user deleted; each is removed from the shared list
			// by value, then the grid refreshes and handling stops here.
			ArrayList<String> deleteImages = data.getStringArrayListExtra("delete_images");
			for (String string : deleteImages) {
				presenter.getListInfo().remove(string);
			}
			
			mAdpater.notifyDataSetChanged();
			MLog.i("" + presenter.getListInfo().size());
			return;
		}
		
		//地区选择
		else if(resultCode == ActivityRequestCode.ACTIVITY_AREA_SELECT){
			//地区id
			catAdopt.setAreaId(data.getIntExtra("id", 0));
			tvArea.setText(data.getStringExtra("name"));
		}
	}

	@Override
	public void addAdoptInfoSuccess() {
		finish();
	}

	@Override
	public void showPro() {
		showProgress(R.string.uploading);
	}

	@Override
	protected Presenter getPresenter() {
		// Created on the first call and reused after that; the listeners and the adapter read this
		// field directly.
		if (null == presenter) {
			presenter = new AddAdoptInfoPresenter(this);
		}

		return presenter;
	}
}
