/*
 * Lets the signed-in user edit their nickname, sex and avatar, and opens the password screen.
 * getUserInfo loads the profile, and getUserSuccess fills the form and replaces the shared user
 * object. From then on, the radio group and the save button write into that object. On save, the
 * nickname is checked. If a new photo was picked, it is uploaded first, and updateAvatarSuccess
 * stores the returned URL before updateUser sends the whole object. Otherwise updateUser is called
 * directly. updateUserSuccess closes the screen.
 */
package com.braletia.maoguanjia.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.iview.IEditProfileView;
import com.braletia.maoguanjia.presenter.EditProfilePresenter;
import com.app.activity.CameraActivity;
import com.app.activity.CropActivity;
import com.app.activity.persenter.ImagePresenter;
import com.app.activity.persenter.Presenter;
import com.app.controller.RequestDataCallback;
import com.app.model.protocol.UserP;

public class EditProfileActivity extends CameraActivity implements IEditProfileView {
	private TextView tvUserId;
	private EditText etNickname;
	private RadioGroup rgSex;
	private ImageView ivAvatarUrl;
	private EditProfilePresenter presenter;
	private ImagePresenter imagePresenter;
	/**
	 * Filled by the camera/crop callback; a non-empty value means the avatar must be uploaded
	 * before the profile is saved.
	 */
	private String localAvatarPath;//本地图片路径

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_edit_profile);
		super.onCreateContent(savedInstanceState);
		tvUserId = (TextView) findViewById(R.id.tv_user_id);
		etNickname = (EditText) findViewById(R.id.et_nickname);
		rgSex = (RadioGroup) findViewById(R.id.rg_sex);
		ivAvatarUrl = (ImageView) findViewById(R.id.iv_avatar_url);
		presenter.getUserInfo();
	}

	@Override
	protected void addViewAction() {
		showLeftBack(clickListener);
		setTitle(R.string.edit_profile);
		setRightText(R.string.save, clickListener);
		findViewById(R.id.tv_edit_password).setOnClickListener(clickListener);
		findViewById(R.id.tv_edit_user_avatar).setOnClickListener(clickListener);
		ivAvatarUrl.setOnClickListener(clickListener);
		rgSex.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	/**
	 * Stores sex codes on user: male 0, girl 1, confidential 2.
	 */
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == R.id.rb_sex_male) {
				user.setSex(0);
			} else if (checkedId == R.id.rb_sex_girl) {
				user.setSex(1);
			} else if (checkedId == R.id.rb_sex_confidential) {
				user.setSex(2);
			}
		}
	};

	@Override
	public void getUserSuccess(UserP userP) {
		// user is replaced before rgSex.check runs, so the checked-change listener writes the
		// loaded sex back into the new object, not the placeholder.
		this.user = userP;
		tvUserId.setText("" + userP.getId());
		etNickname.setText(userP.getNickname());
		if (userP.getSex() == 0) {
			rgSex.check(R.id.rb_sex_male);
		} else if (userP.getSex() == 1) {
			rgSex.check(R.id.rb_sex_girl);
		} else if (userP.getSex() == 2) {
			rgSex.check(R.id.rb_sex_confidential);
		}
		if (!TextUtils.isEmpty(userP.getAvatarUrl())) {
			imagePresenter.displayImageWithCacheable(userP.getAvatarUrl(), ivAvatarUrl);
		}
	}

	@Override
	protected Presenter getPresenter() {
		if (presenter == null) {
			presenter = new EditProfilePresenter(this);
		}
		if (imagePresenter == null) {
			imagePresenter = new ImagePresenter(R.drawable.icon_user_avatar_default);
		}
		return presenter;
	}

	protected final int CAMERA_STYLE_MENU = 0;

	/**
	 * Starts as an empty UserP, so the radio listener and the save button have an object to write
	 * to before the profile loads.
	 */
	private UserP user = new UserP();

	@Override
	public void updateAvatarSuccess(String avatarUrl) {
		// The uploaded URL is stored first, so the following updateUser sends it together with the
		// nickname and sex.
		user.setAvatarUrl(avatarUrl);
		updataUser();
	}

	@Override
	public void updateUserSuccess(UserP userP) {
		finish();
	}

	private void updataUser() {
		presenter.updateUser(user);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.view_top_left:
					finish();
					break;
				case R.id.tv_edit_user_avatar:

					takePicture(callback, CropActivity.class, CAMERA_STYLE_MENU);
					break;
				case R.id.iv_avatar_url:
					takePicture(callback, CropActivity.class, CAMERA_STYLE_MENU);
					break;
				case R.id.tv_edit_password:
					goTo(RetrievePasswordActivity.class);
					break;
				case R.id.view_top_right:
					user.setNickname(etNickname.getText().toString().trim());
					// The trimmed nickname is stored before validation. Empty is rejected, and
					// otherwise it needs 2 to 8 characters, e.g. "ab" passes and a 9-character
					// name fails.
					if (TextUtils.isEmpty(user.getNickname())) {
						showToast(R.string.nickname_no_empty);
					} else if (user.getNickname().length() < 2 || user.getNickname().length() > 8) {
						showToast(R.string.nickname_length_error);
					} else {
						if (TextUtils.isEmpty(localAvatarPath)) {
							updataUser();
						} else {
							// Without a new photo the profile is saved directly; with one, a
							// progress indicator is shown and the upload runs first.
							showProgress("");
							presenter.updateAvatar(localAvatarPath);
						}
					}
					break;
			}
		}
	};

	private RequestDataCallback<String> callback = new RequestDataCallback<String>() {

		@Override
		public void dataCallback(String object) {
			// Keeps the path for upload at save time and previews the cropped image locally;
			// nothing is sent yet.
			localAvatarPath = object;
			Uri uri = Uri.parse(object);
			ivAvatarUrl.setImageURI(uri);
		}
	};
}
