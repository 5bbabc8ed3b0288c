/*
 * Feeds a grid of chosen image paths held by AddAdoptInfoPresenter, with a trailing add cell while
 * there is room. getCount caps the cells at MAX_IMAGES, and getView shows the add icon at the
 * position equal to the list size and loads every earlier position through ImageLoader. The
 * adapter keeps no list of its own, so the presenter's list must be changed before the grid is
 * refreshed.
 */
package com.braletia.maoguanjia.adapter;

import static com.app.activity.CameraMuchImageActivity.MAX_IMAGES;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.presenter.AddAdoptInfoPresenter;
import com.app.util.ImageLoader;
import com.app.util.MLog;

public class AddAdoptInfoImageAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private AddAdoptInfoPresenter presenter;

    public AddAdoptInfoImageAdapter(Context context, AddAdoptInfoPresenter addAdoptInfoPresenter) {
        inflater = LayoutInflater.from(context);
        this.presenter = addAdoptInfoPresenter;
    }

    @Override
    public int getCount() {
        // one extra cell for the "add" button, at most 6 cells in total
        int addInfoImageCount = presenter.getListInfo().size();
        // With 2 paths and MAX_IMAGES above 2, this gives 3 cells: positions 0 and 1 for images
        // and 2 for add. Once the list reaches MAX_IMAGES, no add cell remains.
        return addInfoImageCount < MAX_IMAGES ? addInfoImageCount + 1 : MAX_IMAGES;
    }

    @Override
    public Object getItem(int position) {
        return presenter.getListInfo().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder caches the image view in the row's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_dynamic_add_grid_item, null);
            holder.dynamicImage = (ImageView) convertView.findViewById(R.id.dynamic_add_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String item = presenter.getItem(position);
        // Only the cell one past the last path has a position equal to the list size, so this
        // branch is the add cell.
        if (position == presenter.getListInfo().size()) {
            MLog.i("显示添加");
            holder.dynamicImage.setImageResource(R.drawable.icon_dynamic_add_image);
        } else {
            MLog.i("显示选择的图片");
            ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(item, holder.dynamicImage);
        }

        return convertView;
    }

    private class ViewHolder {
        private ImageView dynamicImage;
    }

}
