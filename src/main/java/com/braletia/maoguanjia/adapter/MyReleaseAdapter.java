/*
 * Shows the user's own posts, each a Release whose type decides both the row's look and the detail
 * page a tap opens. Rows come from a MyReleasePresenter. getView binds the time, the content and,
 * except for type 4, the first image. The text and the image each get a MyClickListener holding
 * that row's Release. On a tap, the listener builds a Dynamic, Help or CatAdopt from the Release's
 * fields and passes it to the matching presenter method.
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
import com.braletia.maoguanjia.presenter.MyReleasePresenter;
import com.braletia.maoguanjia.utils.Utils;
import com.app.activity.persenter.ImagePresenter;
import com.app.model.protocol.bean.CatAdopt;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Help;
import com.app.model.protocol.bean.Release;

/**
 * @des 我的发布列表的adapter
 *
 */
public class MyReleaseAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private MyReleasePresenter presenter;
    private ImagePresenter imagePresenter;

    public MyReleaseAdapter(Context context, MyReleasePresenter presenter) {
        inflater = LayoutInflater.from(context);
        this.presenter = presenter;
        imagePresenter = new ImagePresenter(R.drawable.icon_user_avatar_default);
    }

    @Override
    public int getCount() {
        /**
         * 1动态2救助3待领养4领养成功
         */
        return presenter.getListInfo().size();
    }

    @Override
    public Object getItem(int i) {
        return presenter.getItem(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the Release's own getId, fetched through presenter.getItem.
        return presenter.getItem(i).getId();
    }

    private class ViewHolder{
        private TextView tvReleaseTime;
        private ImageView ivCatImage;
        private TextView tvContent;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.activity_my_release_item, null);
            holder.tvReleaseTime=view.findViewById(R.id.tv_release_time);
            holder.ivCatImage=view.findViewById(R.id.iv_cat_image);
            holder.tvContent=view.findViewById(R.id.tv_content);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final Release item = presenter.getItem(i);
        // The time is shown via getTimeByLong, as in the user centre, while the other lists use getDiffTime.
        holder.tvReleaseTime.setText(Utils.getTimeByLong(item.getCreateTime()));


        if (item.getType() == 4) {//领养成功没有图片
            holder.ivCatImage.setVisibility(View.GONE);
        } else {
            holder.ivCatImage.setVisibility(View.VISIBLE);
            imagePresenter.displayImageWithCacheable(item.getImages().get(0), holder.ivCatImage);
        }
        holder.tvContent.setText(item.getContent());
        // New listeners are made on each bind, so they replace the ones holding the recycled row's
        // old Release.
        holder.tvContent.setOnClickListener(new MyClickListener(item));
        holder.ivCatImage.setOnClickListener(new MyClickListener(item));

        return view;
    }

    /**
     * Carries one Release into the click, so the handler needs no position lookup.
     */
    private class MyClickListener implements View.OnClickListener{
        private Release release;
        public MyClickListener(Release release){
            this.release=release;
        }


        @Override
        public void onClick(View v) {
            // Types 1 to 4 follow the legend in getCount. Any other type does nothing on tap.
            switch (release.getType()){
                case  1 :
                    // Built from the Release's typeId, content and picture only. The Help case
                    // below uses the same three fields.
                    Dynamic dynamic1 = new Dynamic(release.getTypeId(),release.getContent(),release.getPicture());
                    presenter.gotoDynamicDetail(dynamic1);
                    break;
                case 2 :
                    Help help = new Help(release.getTypeId(),release.getContent(),release.getPicture());
                    presenter.gotoHelpDetail(help);
                    break;
                case 3 :
                    // Types 3 and 4 build the same CatAdopt from typeId, userId, picture and
                    // content. They differ only in the last argument, 0 here and 1 for type 4.
                    CatAdopt catAdopt = new CatAdopt(release.getTypeId(),release.getUserId(),release.getPicture(),release.getContent(),0);
                    presenter.gotoCatAdoptDetail(catAdopt);
                    break;
                case 4 :
                    CatAdopt catAdopt4 = new CatAdopt(release.getTypeId(),release.getUserId(),release.getPicture(),release.getContent(), 1);
                    presenter.gotoCatAdoptDetail(catAdopt4);
                    break;
            }
        }
    }
}
