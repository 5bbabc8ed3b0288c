/*
 * A PopupWindow holding a ListView whose inner SpinerAdapter reads straight from the list given at
 * construction. showAsDropDown(anchor, selectedPosition) stores the selection, sizes the window to
 * the anchor's width, refreshes the rows so the highlight follows the new selection, scrolls to
 * that row and shows the window. The click listener goes to the ListView unchanged.
 */
package com.braletia.maoguanjia.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braletia.maoguanjia.R;

import java.util.List;

/**
 * Drop-down list under a view, like a spinner. Rows show the items' toString(); a tap goes to the
 * listener given, which dismisses the window itself.
 */
public class SpinerPopWindow<T> extends PopupWindow {

    private Context context;
    private List<T> list;
    private SpinerAdapter adapter;
    private ListView listView;
    /**
     * -1 highlights nothing, and so does any value outside the list.
     */
    private int selectedPosition = -1;

    public SpinerPopWindow(Context context, List<T> list, AdapterView.OnItemClickListener clickListener) {
        super(context);
        this.context = context;
        this.list = list;
        View view = LayoutInflater.from(context).inflate(R.layout.spiner_window_layout, null);
        setContentView(view);
        // WRAP_CONTENT stands until a drop-down call finds an anchor with a width.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is needed for a touch outside to dismiss the window.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // Focusable, so the window takes key input and the back key closes it.
        setFocusable(true);

        listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(adapter = new SpinerAdapter());
        listView.setOnItemClickListener(clickListener);
    }

    /**
     * Shows the list as wide as the anchor, below it, with the row at selectedPosition highlighted
     * (-1: none).
     */
    public void showAsDropDown(View anchor, int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // An anchor not yet laid out has width 0; the previous width is then kept.
        if (anchor.getWidth() > 0) {
            setWidth(anchor.getWidth());
        }
        // Run before showing, so each row is rebound with the new selectedPosition and its colour.
        adapter.notifyDataSetChanged();
        // The range check keeps setSelection to rows that exist; for example 3 on a list of 3
        // items is skipped.
        if (selectedPosition >= 0 && selectedPosition < adapter.getCount()) {
            listView.setSelection(selectedPosition);
        }
        // This is PopupWindow's one-argument showAsDropDown, not this overload.
        showAsDropDown(anchor);
    }

    private class SpinerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Items are of any type T with no id, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.spiner_item_layout, parent, false);
            }
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
            // String.valueOf shows a null item as "null" instead of throwing.
            tvName.setText(String.valueOf(list.get(position)));
            // Both colours are set explicitly because a recycled row keeps the colour from its
            // previous position.
            int color = position == selectedPosition ? R.color.mainColor : R.color.content_color;
            tvName.setTextColor(context.getResources().getColor(color));
            return convertView;
        }
    }
}
