/*
 * Shows the image files of one folder in a grid and lets the user pick up to a computed limit. It
 * reads an ImageFloder from getParam, lists that folder's image files, and hands the names to
 * SelectImageAdapter, which keeps the picked full paths. The right title button returns those
 * paths as "select_images" with RESULT_OK, and the left one closes the screen without a result.
 */
package com.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.app.activity.adapter.SelectImageAdapter;
import com.app.model.bean.ImageFloder;
import com.app.util.Utils;
import com.lorlevia.base.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.List;

public class SelectImageActivity extends MGJBaseActivity {

    private GridView gridView;
    private SelectImageAdapter adapter;
    private List<String> images;
    private int selectImageMax = CameraMuchImageActivity.MAX_IMAGES;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        ImageFloder imageFloder = (ImageFloder) getParam();
        // The limit is MAX_IMAGES minus the folder object's count; for example 9 minus 3 gives 6.
        // If the count exceeds MAX_IMAGES the limit turns negative and the adapter refuses every
        // pick.
        selectImageMax = selectImageMax - imageFloder.getCount();
        // 设置布局
        setContentView(R.layout.activity_select_image_grid);
        super.onCreateContent(savedInstanceState);
        TextView selectImageCount = (TextView) findViewById(R.id.select_image_count); // 已选择图片个数


        gridView = (GridView) findViewById(R.id.gridView);

        File mImgDir = new File(imageFloder.getDir());
        // File.list returns null when the path is not a listable directory, and Arrays.asList then
        // throws, so the folder must exist. The result holds bare file names in a fixed-size list.
        images = Arrays.asList(mImgDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return Utils.isImage(filename);
            }
        }));

        // Gets the folder's absolute path so that it can join each name into a full path, and the
        // count label so that it can update it.
        adapter = new SelectImageAdapter(selectImageMax, getApplicationContext(), selectImageCount, images,
                R.layout.activity_select_image_grid_item, mImgDir.getAbsolutePath());
        gridView.setAdapter(adapter);
        TextView dirImageCount = (TextView) findViewById(R.id.dir_image_count);//最多可多选
        // Shows the same limit the adapter enforces.
        dirImageCount.setText(getString(R.string.most_select) + selectImageMax + getString(R.string.picture));
        setTitle(R.string.imageFolder_select_photo_album);
        showLeftBack(clickListener);
        setRightText(R.string.complete, clickListener);

    }

    /**
     * Both title buttons share this listener, which tells them apart by the id of the clicked
     * view.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (v.getId() == R.id.view_top_right) {
                int selectImage = adapter.mSelectedImage.size();
                // Returning with nothing selected is refused with a toast, and the screen stays
                // open.
                if (selectImage <= 0) {//最少选择一张图片
                    showToast(R.string.select_image_at_least_a_picture);
                } else {
                    //传递过去
                    Intent intent = new Intent();
                    // Passes the adapter's list itself, which holds full paths in the order they
                    // were picked.
                    intent.putStringArrayListExtra("select_images", adapter.mSelectedImage);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 9 closes this screen with RESULT_OK but no intent
        // data.
        if (requestCode == 9 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();

        }
    }
}
