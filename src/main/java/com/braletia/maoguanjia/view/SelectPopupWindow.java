/*
 * Two-level category picker shown in a popup. The left list shows parent categories from the
 * presenter, and tapping one fills the right list with its subcategories. Tapping a subcategory
 * reports the pair through SelectCategory and closes the popup. Both lists come from the presenter
 * and are queried again on each click rather than cached. Each showAsDropDown clears the parent
 * selection and the subcategory list so the picker starts fresh.
 */
package com.braletia.maoguanjia.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.adapter.ChildrenCategoryAdapter;
import com.braletia.maoguanjia.adapter.ParentCategoryAdapter;
import com.braletia.maoguanjia.presenter.HelpPresenter;
import com.app.model.protocol.bean.HelpCategory;
import com.app.model.protocol.bean.HelpSubCategory;

/**
 * 分类选择器
 */
public class SelectPopupWindow extends PopupWindow {

    private HelpPresenter presenter;
    private ListView lvParentCategory = null;
    private ListView lvChildrenCategory = null;
    private ParentCategoryAdapter parentCategoryAdapter = null;
    private ChildrenCategoryAdapter childrenCategoryAdapter = null;
    private SelectCategory selectCategory;

    public SelectPopupWindow(final HelpPresenter presenter, Activity context, final SelectCategory selectCategory) {
        this.selectCategory = selectCategory;
        this.presenter = presenter;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_quyu_choose_view, null);

        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        this.setContentView(view);
        this.setWidth(dm.widthPixels);
        // Full screen width and 40% of the screen height; for example, 1920 pixels tall gives 1920
        // * 4 / 10 = 768.
        this.setHeight(dm.heightPixels * 4 / 10);
        // A background is set so that the outside-touch setting can dismiss the popup.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);
        view.setFocusableInTouchMode(true);

        lvParentCategory = (ListView) view.findViewById(R.id.lv_parent_category);
        parentCategoryAdapter = new ParentCategoryAdapter(context, presenter.getParentCategoryList());
        lvParentCategory.setAdapter(parentCategoryAdapter);
        lvChildrenCategory = (ListView) view.findViewById(R.id.lv_children_category);
        childrenCategoryAdapter = new ChildrenCategoryAdapter(context);
        lvChildrenCategory.setAdapter(childrenCategoryAdapter);

        // The listener fields are instance initializers, which run before this constructor body,
        // so they are already non-null here.
        lvParentCategory.setOnItemClickListener(parentItemClickListener);
        lvChildrenCategory.setOnItemClickListener(childrenItemClickListener);

    }

    /**
     * Only this single-argument overload resets the selection before showing.
     */
    @Override
    public void showAsDropDown(View anchor) {
        // 每次显示时清空选中状态和子分类
        parentCategoryAdapter.setSelectedPosition(-1);
        childrenCategoryAdapter.setDatas(null);
        childrenCategoryAdapter.notifyDataSetChanged();
        super.showAsDropDown(anchor);
    }

    // 父分类的点击事件
    private AdapterView.OnItemClickListener parentItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Subcategories are fetched by the item id that the parent adapter reports, while the
            // highlight is tracked by list position.
            childrenCategoryAdapter.setDatas(presenter.getSubCategoryList((int) id));
            childrenCategoryAdapter.notifyDataSetChanged();
            parentCategoryAdapter.setSelectedPosition(position);
            parentCategoryAdapter.notifyDataSetChanged();
        }
    };

    // 子分类的点击事件
    private AdapterView.OnItemClickListener childrenItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (selectCategory != null) {
                // 映射对应的实体数据
                HelpCategory category = presenter.getParentCategoryItem(parentCategoryAdapter.getPos());
                HelpSubCategory subCategory = presenter.getSubCategoryList(category.getId()).get(position);
                selectCategory.selectCategory(category, subCategory);
            }
            // Closes the popup even when no SelectCategory listener was given.
            dismiss();
        }
    };

    /**
     * Receiver for the chosen parent and subcategory pair.
     */
    public interface SelectCategory {
        public void selectCategory(HelpCategory parentCategory, HelpSubCategory subCategory);
    }

}
