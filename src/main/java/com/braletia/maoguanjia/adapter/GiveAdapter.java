/*
 * Lists cat adoption posts from GivePresenter as cards with a picture, variety name, area name and
 * a given-away overlay. Each card passes its picture size to the image view and shows a random
 * placeholder before the picture loads. Tapping the card opens the post's detail through the
 * presenter. The presenter owns the list, so dataChange is called after it changes.
 */
package com.braletia.maoguanjia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.presenter.GivePresenter;
import com.braletia.maoguanjia.utils.Utils;
import com.braletia.maoguanjia.view.ScaleImageView;
import com.app.activity.persenter.ImagePresenter;
import com.app.model.protocol.bean.CatAdopt;

public class GiveAdapter extends BaseAdapter {

    private GivePresenter presenter;
    private LayoutInflater inflater;
    private ImagePresenter imagePresenter = new ImagePresenter(-1);

    public GiveAdapter(Context context, GivePresenter presenter) {
        this.presenter = presenter;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Refreshes whenever the list is non-null, including when it is empty.
     */
    public void dataChange() {
        if (presenter.getListInfo() != null)
            notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return presenter.getListInfo().size();
    }

    @Override
    public Object getItem(int position) {
        return presenter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the post ids from the presenter, so a row keeps its id when the list order
        // shifts.
        return presenter.getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_cat_adopt_list_item, null);
            holder = new ViewHolder();
            holder.llRoot = (LinearLayout) convertView.findViewById(R.id.ll_root);
            holder.ivCatImage = (ScaleImageView) convertView.findViewById(R.id.iv_cat_image);
            holder.tvCatCategory = (TextView) convertView.findViewById(R.id.tv_cat_category);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            holder.rlHasBeenGiven = (RelativeLayout) convertView.findViewById(R.id.rl_has_been_given);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CatAdopt catAdopt = presenter.getItem(position);

        // Width and height from the post are set on the ScaleImageView before any image, so the
        // view holds this post's dimensions before the placeholder and the picture arrive.
        holder.ivCatImage.setImageWidth(catAdopt.getPictureWidth());
        holder.ivCatImage.setImageHeight(catAdopt.getPictureHeight());
        holder.ivCatImage.setImageResource(Utils.getRandomResId());
        // Only the first image of the post is shown, so each post is expected to have at least
        // one.
        imagePresenter.displayImageWithCacheable(catAdopt.getImages().get(0), holder.ivCatImage);
        holder.tvCatCategory.setText(catAdopt.getVarietyName());
        holder.tvAddress.setText(catAdopt.getAreaName());
        // Only an isAdopt of 1 shows the overlay. The else branch hides it, so a card recycled
        // from a given-away post does not keep the overlay on a post that is still open.
        if (catAdopt.getIsAdopt() == 1) {
            holder.rlHasBeenGiven.setVisibility(View.VISIBLE);
        } else {
            holder.rlHasBeenGiven.setVisibility(View.GONE);
        }
        holder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.gotoCatAdoptDetail(catAdopt);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private LinearLayout llRoot;
        private ScaleImageView ivCatImage;
        private TextView tvCatCategory, tvAddress;
        private RelativeLayout rlHasBeenGiven;
    }

}
