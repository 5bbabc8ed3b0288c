/*
 * Turns a list of image address strings into grid cells, one image each, loaded through a single
 * ImagePresenter shared by all cells. The list is used as given, so the cell count follows its
 * size.
 */
package com.braletia.maoguanjia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.braletia.maoguanjia.R;
import com.app.activity.persenter.ImagePresenter;

import java.util.List;

/**
 * Image grid of a post's, help post's or adoption's detail; one cell per image address.
 */
public class ContentImageAdapter extends BaseAdapter {

    private List<String> images;
    private LayoutInflater inflater;
    private ImagePresenter imagePresenter;

    public ContentImageAdapter(List<String> images, LayoutInflater inflater) {
        this.images = images;
        this.inflater = inflater;
        imagePresenter = new ImagePresenter(-1);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The items are bare strings with no id of their own, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_main_grid_item, parent, false);
        }
        // Looked up on each bind; a recycled cell's ImageView is handed the address for its new
        // position.
        imageView = (ImageView) convertView.findViewById(R.id.iv_dynamic_image);
        imagePresenter.displayImageWithCacheable(images.get(position), imageView);
        return convertView;
    }
}
