/*
 * Caches a list row and its child views by id. get inflates a new row and stores the holder as the
 * row's tag, or returns the holder already tagged on a recycled row. getView looks each id up once
 * with findViewById and remembers the result; the setters return this for chaining.
 */
package com.app.activity.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.util.ImageLoader;

/**
 * Holds a row's views by id; CommonAdapter keeps one per row view.
 */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how get finds this holder again when the list hands the row back, so recycled
		// rows must come from this class.
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			// A missing id is stored as null, so it is simply looked up again on the next call.
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public ViewHolder setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	/**
	 * Loads a local image file into the view.
	 */
	public ViewHolder setImageByUrl(int viewId, String path) {
		// The view is found through the id cache and handed to ImageLoader's shared instance with
		// the file path.
		ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(path, (ImageView) getView(viewId));
		return this;
	}
}
