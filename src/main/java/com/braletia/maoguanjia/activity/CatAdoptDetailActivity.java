/*
 * Shows one adoption post passed in as the screen parameter, then asks CatAdoptDetailPresenter for
 * the full record by id and fills the text fields when getAdoptDetailSuccess arrives. A post of
 * type 1 hides the image grid, while other types show the images, and tapping one opens a zoomable
 * preview at that position. A viewer who is not the poster gets a private-message button. The
 * poster of a type 0 post that is not yet adopted gets a button that marks it adopted through
 * updateAdoptState.
 */
package com.braletia.maoguanjia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.adapter.ContentImageAdapter;
import com.braletia.maoguanjia.form.PreviewImage;
import com.braletia.maoguanjia.iview.ICatAdoptDetailView;
import com.braletia.maoguanjia.presenter.CatAdoptDetailPresenter;
import com.braletia.maoguanjia.utils.Utils;
import com.app.activity.MGJBaseActivity;
import com.app.activity.persenter.Presenter;
import com.app.model.protocol.bean.CatAdopt;
import com.app.model.protocol.bean.ChatUser;

/**
 * 发布赠送 爱心领养详情
 */
public class CatAdoptDetailActivity extends MGJBaseActivity implements ICatAdoptDetailView{
	private GridView gvContentImage;//图片列表
	private TextView tvArea;//地区
	private TextView tvVarieties;//品种
	private TextView tvSterilization;//绝育情况
	private TextView tvReleaseTime;//发布时间
	private TextView tvContactInformation;//联系方式
	private TextView tvContent;//详细内容
	private Button btnCatGiven;//已送给好主人
	
	private CatAdoptDetailPresenter presenter;
	private CatAdopt catAdopt;

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		// Without a parameter there is nothing to load, so the screen closes before any layout is
		// inflated.
		catAdopt=getParam();
		if(catAdopt==null){
			finish();
			return;
		}
		
		setContentView(R.layout.activity_cat_adopt_detail);
		super.onCreateContent(savedInstanceState);
		
		gvContentImage=(GridView) findViewById(R.id.gv_content_image);
		if(catAdopt.getType()==1){//求领养
			gvContentImage.setVisibility(View.GONE);
		}else{//送领养
			gvContentImage.setAdapter(new ContentImageAdapter(catAdopt.getImages(),LayoutInflater.from(this)));
		}
		
		tvContent=(TextView) findViewById(R.id.tv_content);
		tvArea=(TextView) findViewById(R.id.tv_area);
		tvVarieties=(TextView) findViewById(R.id.tv_varieties);
		tvSterilization=(TextView) findViewById(R.id.tv_sterilization);
		tvReleaseTime=(TextView) findViewById(R.id.tv_release_time);
		tvContactInformation=(TextView) findViewById(R.id.tv_contact_information);
		
		btnCatGiven=(Button) findViewById(R.id.btn_cat_given);
		
		// Only the id is sent; the text fields stay unfilled until getAdoptDetailSuccess runs with
		// the fetched record.
		presenter.getAdoptDetail(catAdopt.getId());
	}

	@Override
	protected void addViewAction() {
		
		if(catAdopt.getType()==1){
			setTitle(R.string.cat_adopt_detail);
		}else if(catAdopt.getType()==0){
			setTitle(R.string.cat_give_detail);
		}
		
		showLeftBack(clickListener);
        
        gvContentImage.setOnItemClickListener(itemClickListener);
        
        // The message button is shown for type 1 posts, and for type 0 posts only while
        // getIsAdopt() is 0; the poster does not get it. The type is read from the passed-in
        // parameter, before the fetched record replaces catAdopt.
        if(!presenter.isOneself(catAdopt.getUserId())){
        	if(catAdopt.getType()==1){
        		setRightPic(R.drawable.icon_private_message_detail, clickListener);
        	}else if(catAdopt.getType()==0){
        		if(catAdopt.getIsAdopt()==0){
        			setRightPic(R.drawable.icon_private_message_detail, clickListener);
        		}
        	}
        }
        
        btnCatGiven.setOnClickListener(clickListener);
        
	}
	
	/**
	 * 回复/已送给好主人
	 */
	private View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.view_top_left:
				finish();
				break;
			case R.id.view_top_right:
				// The chat partner is built from the poster's id, nickname and avatar as held in
				// the current catAdopt.
				ChatUser user=new ChatUser(catAdopt.getUserId(), catAdopt.getUserNickname(), catAdopt.getUserAvatarUrl());
				goTo(PrivateMessageDetailActivity.class, user);
				break;
			case R.id.btn_cat_given:
				// State 1 marks the post as adopted; the button is hidden only once
				// updateAdoptStateSuccess runs.
				presenter.updateAdoptState(catAdopt.getId(), 1);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 描述: 展示放大图片
	 */
	private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The preview receives the current post's image list, and the tapped position selects
			// the image it opens on.
			PreviewImage previewImage=new PreviewImage(catAdopt.getImages(), position);
			goTo(ViewPagerZoomImageActivity.class, previewImage);
		}
	};

	@Override
	protected Presenter getPresenter() {
		// Created on first request, so every later caller gets the same instance that the click
		// handlers use.
		if(presenter==null)
			presenter=new CatAdoptDetailPresenter(this);
		return presenter;
	}

	@Override
	public void getAdoptDetailSuccess(CatAdopt catAdopt) {
	    // The fetched record replaces the passed-in one, so later clicks and the adopted-state
	    // update work on the server's data.
	    this.catAdopt=catAdopt;
	    
	    // The three place names are joined with single spaces, for example province "A", city "B"
	    // and district "C" give "A B C".
	    tvArea.setText(catAdopt.getProvinceName()+" "+catAdopt.getCityName()+" "+catAdopt.getAreaName());
	    tvVarieties.setText(catAdopt.getVarietyName());
	    // Only the value 1 shows as neutered; any other value shows as not neutered.
	    tvSterilization.setText(catAdopt.getIsSterilization()==1?R.string.neutered:R.string.no_sterilization);
	    tvReleaseTime.setText(Utils.getTimeByLong(catAdopt.getCreateTime()));
	    // An empty contact leaves whatever text the layout already holds.
	    if(!TextUtils.isEmpty(catAdopt.getContact())){
	    	tvContactInformation.setText(catAdopt.getContact());
	    }
	    // Two leading tab characters indent the first line of the body text.
	    tvContent.setText("\t\t"+catAdopt.getContent());
	    
	    if(catAdopt.getType()==0){
	    	// The adopted button is shown only to the poster of a type 0 post whose getIsAdopt()
	    	// is 0.
	    	if(catAdopt.getIsAdopt()==0&&presenter.isOneself(catAdopt.getUserId())){
	    		btnCatGiven.setVisibility(View.VISIBLE);
	    	}
	    }
	}

	@Override
	public void updateAdoptStateSuccess() {
		showToast(R.string.setting_success);
		// The local record is updated so its adopted state matches the server without another
		// fetch.
		catAdopt.setIsAdopt(1);
		btnCatGiven.setVisibility(View.GONE);
	}

}
