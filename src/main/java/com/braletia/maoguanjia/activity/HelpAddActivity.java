/*
 * Builds a new help post from text, at least one picked image and a two-level category choice,
 * then hands it to HelpAddPresenter to upload. The presenter owns the image path list and the
 * category data. The grid, the preview result and the picker callback all edit that same list and
 * then refresh HelpAddImageAdapter. Categories load on create: getHelpCategoryListSuccess builds
 * the parent drop-down, and choosing a parent builds its sub-category drop-down. The release
 * button checks each input before showing progress and starting the upload, and addHelpSuccess
 * closes the screen.
 */
package com.braletia.maoguanjia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.adapter.HelpAddImageAdapter;
import com.braletia.maoguanjia.iview.IUserHelpAddView;
import com.braletia.maoguanjia.presenter.HelpAddPresenter;
import com.braletia.maoguanjia.utils.ActivityRequestCode;
import com.braletia.maoguanjia.view.SpinerPopWindow;
import com.app.activity.CameraMuchImageActivity;
import com.app.activity.persenter.Presenter;
import com.app.controller.RequestDataCallback;
import com.app.model.protocol.bean.Help;
import com.app.model.protocol.bean.HelpCategory;
import com.app.model.protocol.bean.HelpSubCategory;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加互助
 */
public class HelpAddActivity extends CameraMuchImageActivity implements IUserHelpAddView {

    private EditText etHelpContent;
    private GridView ibHelpAddImage;
    private TextView tvParentCategory;
    private TextView tvSubCategory;

    private HelpAddPresenter presenter;
    /**
     * Both ids stay 0 until the user chooses a category, and the release checks treat 0 as not
     * chosen.
     */
    private int parentCategoryId;
    private int subCategoryId;

    private HelpAddImageAdapter mAdpater;

    private SpinerPopWindow<HelpCategory> parentPopWindow;
    /**
     * These hold the positions of the current choices, -1 before any choice, and are passed to
     * showAsDropDown each time a drop-down reopens.
     */
    private int parentPosition = -1;
    private SpinerPopWindow<HelpSubCategory> subPopWindow;
    private int subPosition = -1;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_help_add);
        super.onCreateContent(savedInstanceState);
        etHelpContent = (EditText) findViewById(R.id.et_help_content);
        ibHelpAddImage = (GridView) findViewById(R.id.ib_help_add_image);
        // The presenter must be non-null here, because getPresenter is the only place it is
        // assigned, and the adapter reads its images from it.
        ibHelpAddImage.setAdapter(mAdpater = new HelpAddImageAdapter(this, presenter));
        tvParentCategory = (TextView) findViewById(R.id.tv_parent_category);
        tvSubCategory = (TextView) findViewById(R.id.tv_sub_category);
        // This starts the load whose success callback, getHelpCategoryListSuccess, creates the
        // parent drop-down. Until that callback runs, tapping the parent category does nothing.
        presenter.getHelpCategoryList();
    }

    @Override
    protected void addViewAction() {
        setTitle(R.string.add_help);
        showLeftBack(clickListener);
        setRightText(R.string.release, clickListener);
        ibHelpAddImage.setOnItemClickListener(itemClickListener);
        tvParentCategory.setOnClickListener(clickListener);
        tvSubCategory.setOnClickListener(clickListener);

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_top_left:
                    finish();
                    break;
                case R.id.view_top_right:
                    // The checks run in this order and stop at the first failure: images, then
                    // text, then parent category, then sub-category. For example, with two images
                    // and some text but no parent chosen, only the select-parent toast appears.
                    if (presenter.getListInfo().size() <= 0) {
                        showToast(R.string.share_image_least_one);
                        return;
                    }
                    String content = etHelpContent.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        showToast(R.string.share_content_no_null);
                        return;
                    }
                    if (parentCategoryId == 0) {
                        showToast(R.string.select_parent_category);
                        return;
                    }
                    if (subCategoryId == 0) {
                        showToast(R.string.select_sub_category);
                        return;
                    }

                    // Help carries only the text and the two category ids. The images stay in the
                    // presenter's list and are handled by uploadImage.
                    Help userHelp = new Help(content, parentCategoryId, subCategoryId);

                    showProgress(R.string.uploading);

                    presenter.uploadImage(userHelp);
                    break;
                case R.id.tv_parent_category:
                    if (parentPopWindow != null) {
                        // parentPopWindow is null until the category list has loaded, so earlier
                        // taps are ignored. The arrow flips up while the list is open, and the
                        // dismiss listener flips it back down.
                        parentPopWindow.showAsDropDown(tvParentCategory, parentPosition);
                        setTextImage(true, R.drawable.icon_up);
                    }
                    break;
                case R.id.tv_sub_category:
                    // subPopWindow is only created once a parent has been chosen, so this check
                    // stops it from being shown before then.
                    if (parentCategoryId == 0) {
                        showToast(R.string.select_first_category);
                        return;
                    }
                    subPopWindow.showAsDropDown(tvSubCategory, subPosition);
                    setTextImage(false, R.drawable.icon_up);
                    break;
                default:
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A position equal to the image count is the cell after the last image, and with an
            // empty list every tap opens the picker. For example, with three images, position 3
            // picks more, while positions 0 to 2 open the preview at that image.
            if (presenter.getListInfo().size() == 0 || position == presenter.getListInfo().size()) {
                takePicture(callback, 0, presenter.getListInfo().size());
            } else {
                // 预览图片
                Intent intent = new Intent(HelpAddActivity.this, PreviewImageActivity.class);
                // The preview receives the full path list and the tapped index. Paths removed
                // there come back through onActivityResult as delete_images.
                intent.putStringArrayListExtra("select_images", presenter.getListInfo());
                intent.putExtra("position", position);
                startActivityForResult(intent, ActivityRequestCode.ACTIVITY_PREVIEW_IMAGE);
            }
        }
    };

    private RequestDataCallback<List<String>> callback = new RequestDataCallback<List<String>>() {
        @Override
        public void dataCallback(List<String> selectedImages) {
            // New paths are appended to the presenter's list. When exactly one is picked the
            // adapter is rebuilt; otherwise the existing adapter is notified. For example, 2
            // images plus 3 picked gives 5 and only a notify.
            presenter.getListInfo().addAll(selectedImages);
            if (selectedImages.size() == 1) {
                ibHelpAddImage.setAdapter(mAdpater = new HelpAddImageAdapter(HelpAddActivity.this, presenter));
            } else {
                mAdpater.notifyDataSetChanged();
            }
            MLog.i("添加完成之后:" + presenter.getListInfo().size());
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ActivityRequestCode.ACTIVITY_PREVIEW_IMAGE: // 预览
                if (resultCode == Activity.RESULT_OK) {
                    // Each returned path is removed from the list by value, matching its first
                    // occurrence, and then the grid is refreshed. A result other than RESULT_OK
                    // leaves the list unchanged.
                    ArrayList<String> deleteImages = data.getStringArrayListExtra("delete_images");
                    for (String delete : deleteImages) {
                        presenter.getListInfo().remove(delete);
                    }
                    mAdpater.notifyDataSetChanged();
                    MLog.i("" + presenter.getListInfo().size());
                }
                break;
        }
    }

    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            this.presenter = new HelpAddPresenter(this);
        }
        return presenter;
    }

    @Override
    public void addHelpSuccess() {
        finish();
    }

    /**
     * 获取分类列表成功
     */
    @Override
    public void getHelpCategoryListSuccess() {
        // Builds the parent drop-down from the loaded categories. Its dismiss listener turns the
        // parent arrow back down.
        parentPopWindow = new SpinerPopWindow<>(HelpAddActivity.this, presenter.getParentCategoryList(), parentCategoryItemClickListener);
        parentPopWindow.setOnDismissListener(parentDismissListener);
    }

    private PopupWindow.OnDismissListener parentDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            setTextImage(true, R.drawable.icon_down);
        }
    };

    private AdapterView.OnItemClickListener parentCategoryItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            parentPopWindow.dismiss();
            int currentId = presenter.getParentCategoryItem(position).getId();
            // Choosing the same parent again keeps the current sub-category. A different parent
            // clears the sub-category id and text and builds a new sub drop-down from that
            // parent's list.
            if (currentId != parentCategoryId) {
                parentCategoryId = currentId;
                parentPosition = position;
                tvParentCategory.setText(presenter.getParentCategoryItem(position).getName());
                tvSubCategory.setText(R.string.select_sub_category);
                subCategoryId = 0;
                subPopWindow = new SpinerPopWindow<>(HelpAddActivity.this, presenter.getSubCategoryList(parentCategoryId), subCategoryOnItemClickListener);
                subPopWindow.setOnDismissListener(subCategoryDismissListener);
            }
        }
    };

    private AdapterView.OnItemClickListener subCategoryOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The index is kept for the next showAsDropDown. The sub-category is read from the
            // presenter's list for the current parent, so its id and name match the row that was
            // tapped.
            subPosition = position;
            subPopWindow.dismiss();
            HelpSubCategory subCategory = presenter.getSubCategoryList(parentCategoryId).get(position);
            subCategoryId = subCategory.getId();
            tvSubCategory.setText(subCategory.getName());
        }
    };

    private PopupWindow.OnDismissListener subCategoryDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            setTextImage(false, R.drawable.icon_down);
        }
    };

    /**
     * @param isParentCategory 是否是父分类，否则是子分类
     */
    private void setTextImage(boolean isParentCategory, int res) {
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set here to
        // its minimum size. The icon is placed on the right side of the chosen TextView.
        Drawable mDrawable = getResources().getDrawable(res);
        mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
        if (isParentCategory) {
            tvParentCategory.setCompoundDrawables(null, null, mDrawable, null);
        } else {
            tvSubCategory.setCompoundDrawables(null, null, mDrawable, null);
        }
    }
}
