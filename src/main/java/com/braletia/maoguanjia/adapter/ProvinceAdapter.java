/*
 * Lists provinces from an AreaSelectPresenter and highlights the one whose code matches the code
 * last passed to setProvinceCode. A selected row shows its name in mainColor, and every other row
 * uses content_color.
 */
package com.braletia.maoguanjia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.presenter.AreaSelectPresenter;
import com.app.model.protocol.bean.Province;

/**
 *@des 选择省份数据封装对象列表的适配器
 */
public class ProvinceAdapter extends BaseAdapter {
    private String provinceCode = "";
    private LayoutInflater inflater;
    private Context context;
    private AreaSelectPresenter presenter;


    public ProvinceAdapter(Context context, AreaSelectPresenter presenter) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.presenter = presenter;
    }

    /**
     * This only stores the code. Rows change colour only when getView runs again, so the caller
     * has to refresh the list, for example with notifyDataSetChanged, after setting it.
     */
    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }


    @Override
    public int getCount() {
        return presenter.getProvinceListInfo().size();
    }

    @Override
    public Object getItem(int i) {
        return presenter.getProvinceItem(i);
    }

    @Override
    public long getItemId(int i) {
        return presenter.getProvinceItem(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.activity_province_item, null);
            holder.tvName = view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Province item = presenter.getProvinceItem(i);
        holder.tvName.setText(item.getName());
        // The stored code is compared with the row's code using equals. Both branches set a
        // colour, so a recycled row that was highlighted loses the highlight when bound to another
        // province.
        if (provinceCode.equals(item.getCode())) {
            holder.tvName.setTextColor(context.getResources().getColor(R.color.mainColor));
        } else {
            holder.tvName.setTextColor(context.getResources().getColor(R.color.content_color));
        }
        return view;
    }

    private class ViewHolder {
        private TextView tvName;
    }
}
