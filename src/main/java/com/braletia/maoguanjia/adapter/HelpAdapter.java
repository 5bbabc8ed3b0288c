/*
 * Fills each row of the help list from the list held by a HelpPresenter, which is the only source
 * for the count, the items and the ids. On every call getView reuses a recycled row through its
 * ViewHolder and binds the text, the comment and view counts, a relative creation time and the
 * item's first image.
 */
package com.braletia.maoguanjia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.presenter.HelpPresenter;
import com.braletia.maoguanjia.utils.Utils;
import com.app.activity.persenter.ImagePresenter;
import com.app.model.protocol.bean.Help;

/**
 * @des 救助列表的Adapter
 *
 */
public class HelpAdapter extends BaseAdapter {
    private HelpPresenter presenter;
    private ImagePresenter imagePresenter;
    private LayoutInflater inflater;
    private Context context;

    public HelpAdapter(Context context, HelpPresenter presenter) {
        this.context=context;
        // One image loader is built per adapter, with the default avatar drawable, and every row
        // shares it.
        this.imagePresenter = new ImagePresenter(R.drawable.icon_user_avatar_default);
        inflater = LayoutInflater.from(context);
        this.presenter = presenter;
    }

    @Override
    public int getCount() {
        return presenter.getListInfo().size();
    }

    @Override
    public Object getItem(int i) {
        return presenter.getItem(i);
    }

    @Override
    public long getItemId(int i) {
        // The id comes from the item's own getId, not its position, so each id stays with its data
        // when the list order changes.
        return presenter.getListInfo().get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Child views are looked up only when a row is first inflated. A recycled row gets the
        // same holder back from its tag, so findViewById is not run again.
        if (view == null) {
            holder = new ViewHolder();

            view = inflater.inflate(R.layout.fragment_help_item, null);

            holder.ivHelpCatImage =view.findViewById(R.id.iv_help_cat_image);
            holder.tvContent = view.findViewById(R.id.tv_content);
            holder.tvCreateTime = view.findViewById(R.id.tv_create_time);
            holder.tvCommentNumber = view.findViewById(R.id.tv_comment_number);
            holder.tvViewNumber = view.findViewById(R.id.tv_view_number);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Help item = presenter.getItem(i);
        holder.tvContent.setText(item.getContent());
        holder.tvCreateTime.setText(Utils.getDiffTime(item.getCreateTime()));
        // comment_number is a format resource that takes the count as its argument. The view count
        // below is formatted the same way.
        holder.tvCommentNumber.setText(context.getString(R.string.comment_number,item.getCommentNum()));
        holder.tvViewNumber.setText(context.getString(R.string.view_number,item.getViewNum()));
        // A random drawable is set before the first image is requested. This replaces whatever
        // picture a recycled row showed for its previous item.
        holder.ivHelpCatImage.setImageResource(Utils.getRandomResId());
        imagePresenter.displayImageWithCacheable(item.getImages().get(0),holder.ivHelpCatImage);

        return view;
    }

    private class ViewHolder {
        private ImageView ivHelpCatImage;
        private TextView tvContent;
        private TextView tvCreateTime;
        private TextView tvCommentNumber;
        private TextView tvViewNumber;
    }
}
