/*
 * Binds each image file name to a grid cell and tracks the user's picks as full paths in the
 * public mSelectedImage list. Tapping a cell adds it, dims it and marks it, or removes it and
 * clears both effects, and updates the count label either way. Adding stops at the given limit.
 * Cells are rebound as the grid scrolls, so each bind resets the cell's look and then restores it
 * if the path is already selected.
 */
package com.app.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlevia.base.R;

import java.util.ArrayList;
import java.util.List;

public class SelectImageAdapter extends CommonAdapter<String> {
    /**
     * 文件路径
     */
    private String mDirPath;

    /**
     * Upper bound on mSelectedImage.size(), checked only when a path is being added.
     */
    private int selectImageMax;

    /**
     * 已选择的文件
     */
    public ArrayList<String> mSelectedImage = new ArrayList<String>();
    /**
     * Label rewritten with the current selection size after each toggle and on binding a selected
     * cell.
     */
    private TextView selectImageCount;

    public SelectImageAdapter(int selectImageMax, Context context, TextView selectImageCount, List<String> mDatas, int itemLayoutId, String dirPath) {
        super(context, mDatas, itemLayoutId);
        this.selectImageMax = selectImageMax;
        this.selectImageCount = selectImageCount;
        this.mDirPath = dirPath;
    }

    @Override
    public void convert(final ViewHolder helper, String item) {
        // 设置no_pic
        helper.setImageResource(R.id.item_image, R.drawable.pictures_no);
        // 设置no_selected
        helper.setImageResource(R.id.item_select, R.drawable.picture_unselected);
        // 设置图片
        helper.setImageByUrl(R.id.item_image, mDirPath + "/" + item);

        final ImageView mImageView = (ImageView) helper.getView(R.id.item_image);
        final ImageView mSelect = (ImageView) helper.getView(R.id.item_select);
        final String url = mDirPath + "/" + item;
        // Cells are reused, so dimming left over from a previous item is cleared here and
        // reapplied below only if this path is selected.
        mImageView.setColorFilter(null);
        // 设置ImageView的点击事件
        mImageView.setOnClickListener(new View.OnClickListener() {
            // 选择，则将图片变暗，反之则反之
            @Override
            public void onClick(View v) {
                // 已经选择过该图片
                if (mSelectedImage.contains(url)) {
                    // Removes every copy of the path; i-- after each removal makes the index check
                    // the element that moved into slot i, so ["a","a"] shrinks to [] and is not
                    // left as ["a"].
                    for (int i = 0; i < mSelectedImage.size(); i++) {
                        // 移除所有与该路径相同的项
                        if (mSelectedImage.get(i).equals(url)) {
                            mSelectedImage.remove(i);
                            i--;
                        }
                    }
                    mSelect.setImageResource(R.drawable.picture_unselected);
                    mImageView.setColorFilter(null);
                } else {
                    // Only adding is capped: with a limit of 6 and 6 paths selected, tapping an
                    // unselected cell returns before the label update and changes nothing.
                    if (mSelectedImage.size() >= selectImageMax) {
                        return;
                    }
                    // 未选择该图片
                    mSelectedImage.add(url);
                    mSelect.setImageResource(R.drawable.pictures_selected);
                    // The ARGB colour 0x77 alpha black lays a semi-transparent dark tint over the
                    // picked image.
                    mImageView.setColorFilter(Color.parseColor("#77000000"));
                }
                selectImageCount.setText("已选择" + mSelectedImage.size() + "张");
            }
        });

        /**
         * 已经选择过的图片，显示出选择过的效果
         */
        if (mSelectedImage.contains(url)) {
            // Restores the selected look for a reused cell whose path was picked before it
            // scrolled away.
            mSelect.setImageResource(R.drawable.pictures_selected);
            mImageView.setColorFilter(Color.parseColor("#77000000"));
            selectImageCount.setText("已选择" + mSelectedImage.size() + "张");
        }


    }
}
