/*
 * Drives a grid of picked image paths held by a HelpAddPresenter. While fewer than MAX_IMAGES
 * paths are chosen, one extra tile with a plus icon follows the last path.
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
import com.braletia.maoguanjia.presenter.HelpAddPresenter;
import com.app.util.ImageLoader;
import com.app.util.MLog;

/**
 * @des 添加图片选择页面的adapter
 */
public class HelpAddImageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private HelpAddPresenter presenter;
    public HelpAddImageAdapter(Context context, HelpAddPresenter presenter) {
        inflater = LayoutInflater.from(context);
        this.presenter = presenter;
    }

    @Override
    public int getCount() {
        // The extra slot is the add tile. With 2 paths and a limit above 2, the count is 3 and
        // position 2 is the add tile. Once the list reaches MAX_IMAGES, the count stays at
        // MAX_IMAGES and no add tile appears.
        return presenter.getListInfo().size()<MAX_IMAGES?presenter.getListInfo().size()+1:MAX_IMAGES;
    }

    @Override
    public Object getItem(int i) {
        return presenter.getListInfo().get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every tile reports id 0, so ids cannot tell tiles apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.activity_dynamic_add_grid_item, null);
            holder.dynamicImage = view.findViewById(R.id.dynamic_add_image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        String item = presenter.getItem(i);


        // Only the position equal to the list size, one past the last path, is the add tile. Every
        // lower position shows a chosen image.
        if(i==presenter.getListInfo().size()){//加号
            MLog.i("显示添加");
            holder.dynamicImage.setImageResource(R.drawable.icon_dynamic_add_image);
        }else{//正常的图片
            MLog.i("显示选择的图片");
            // The path is loaded through the shared ImageLoader instance with LIFO ordering.
            ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(item,holder.dynamicImage);
        }
        return view;
    }

    private class ViewHolder {
        private ImageView dynamicImage;
    }
}
