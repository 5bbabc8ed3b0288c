/*
 * Backs the image grid of the posting screen from DynamicAddPresenter's list of chosen paths,
 * adding one add cell after them while fewer than MAX_IMAGES are chosen. getView picks between the
 * add icon and a loaded image by comparing the position with the list size. The adapter reads the
 * presenter's list on each call instead of copying it.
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
import com.braletia.maoguanjia.presenter.DynamicAddPresenter;
import com.app.util.ImageLoader;
import com.app.util.MLog;

public class DynamicAddImageAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private DynamicAddPresenter presenter;

    public DynamicAddImageAdapter(Context context, DynamicAddPresenter presenter) {
        inflater = LayoutInflater.from(context);
        this.presenter = presenter;
    }

    @Override
    public int getCount() {
        // one extra cell for the "add" button, at most 6 cells in total
        int dynamicAddImageCount = presenter.getListInfo().size();
        // Example: 0 paths give a single add cell at position 0, while MAX_IMAGES paths give
        // MAX_IMAGES image cells and no add cell.
        return dynamicAddImageCount < MAX_IMAGES ? dynamicAddImageCount + 1 : MAX_IMAGES;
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_dynamic_add_grid_item, null);
            holder.dynamicImage = (ImageView) convertView.findViewById(R.id.dynamic_add_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String item = presenter.getItem(position);
        // The add cell sits exactly at index size, one past the last path. Every lower position is
        // a chosen image loaded by ImageLoader.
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
