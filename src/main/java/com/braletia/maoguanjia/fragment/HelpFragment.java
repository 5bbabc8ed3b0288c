/*
 * Lists help posts in a pull-to-refresh list and lets the user filter them by a parent and sub
 * category picked in a dropdown popup. The chosen ids, with 0 meaning no filter, decide whether
 * each pull calls helpSearchFirst/helpSearchNext or getFirst/getNext. Opening the popup resets the
 * ids. A selection sets them and loads the first filtered page. Closing without a choice, after a
 * filter was in use, reloads the full list. The category list and the first page are requested
 * when the view is created.
 */
package com.braletia.maoguanjia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.activity.HelpAddActivity;
import com.braletia.maoguanjia.activity.HelpDetailActivity;
import com.braletia.maoguanjia.adapter.HelpAdapter;
import com.braletia.maoguanjia.iview.IUserHelpView;
import com.braletia.maoguanjia.presenter.HelpPresenter;
import com.braletia.maoguanjia.view.SelectPopupWindow;
import com.app.activity.MGJBaseFragment;
import com.app.activity.persenter.Presenter;
import com.app.model.protocol.bean.Help;
import com.app.model.protocol.bean.HelpCategory;
import com.app.model.protocol.bean.HelpSubCategory;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 求助列表
 *
 */

public class HelpFragment extends MGJBaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,IUserHelpView {
    private PullToRefreshListView listView;
    private HelpPresenter presenter;
    private HelpAdapter mAdapter;
    private RelativeLayout llSelectCategory;
    private TextView tvParentCategory,tvSubCategory;
    private ImageView ivSelectCategoryTip;

    /**
     * Ids from the last selection, and both are 0 when unfiltered. A pull uses the search calls
     * only when both are non-zero, so a category whose id is 0 would page as unfiltered.
     */
    private long parentCategoryId,subCategoryId;

    /**
     * true while the list shows a category's posts, so a popup closed without a choice reloads it.
     */
    private boolean listFiltered;

    /**
     * Created on the first tap and reused, so its dismiss listener and selection callback are
     * attached only once.
     */
    private SelectPopupWindow mPopupWindow = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, null);
        setRootView(view);

        llSelectCategory = (RelativeLayout) view.findViewById(R.id.ll_select_category);
        ivSelectCategoryTip = (ImageView) view.findViewById(R.id.iv_select_category_tip);
        tvParentCategory = (TextView) view.findViewById(R.id.tv_parent_category);
        tvSubCategory = (TextView) view.findViewById(R.id.tv_sub_category);

        listView = (PullToRefreshListView) view.findViewById(R.id.list);
        listView.setShowIndicator(false);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.setAdapter(mAdapter = new HelpAdapter(getActivity(), presenter));

        // Categories are fetched up front. getHelpCategoryListSuccess takes no action, and the
        // popup is handed the presenter when it is first opened.
        presenter.getHelpCategoryList();
        presenter.getFirst();

        return view;
    }

    @Override
    protected void addViewAction() {
        setTitle(R.string.help);
        // The top-right add icon shares clickListener; onClick tells it apart by the
        // view_top_right id.
        setRightPic(R.drawable.icon_dynamic_add,clickListener);
        listView.setOnItemClickListener(onItemClickListener);
        llSelectCategory.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.view_top_right:
                    goTo(HelpAddActivity.class);
                    break;
                case R.id.ll_select_category:
                   if(null==mPopupWindow){
                       mPopupWindow = new SelectPopupWindow(presenter,getActivity(), selectCategory);
                       mPopupWindow.setOnDismissListener(dismissListener);
                   }
                   // Opening the popup clears the filter. If it closes without a choice,
                   // dismissListener reloads the unfiltered list, so paging goes on from it.
                   parentCategoryId=0;subCategoryId=0;
                   // Hides the category labels while choosing; selectCategory shows them again
                   // through showTip(true).
                   showTip(false);
                   mPopupWindow.showAsDropDown(llSelectCategory);
                   // The arrow points up while the popup is open; dismissListener turns it back
                   // down.
                   showSelectCategoryTip(false);
                    break;
            }
        }
    };

    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            showSelectCategoryTip(true);
            // A choice calls selectCategory before the popup closes, so the ids are still 0 only
            // when none was made.
            if(listFiltered&&parentCategoryId==0&&subCategoryId==0){
                listFiltered=false;
                presenter.getFirst();
            }
        }
    };

    private SelectPopupWindow.SelectCategory selectCategory = new SelectPopupWindow.SelectCategory() {
        @Override
        public void selectCategory(HelpCategory helpCategory, HelpSubCategory helpSubCategory) {
            // Runs before the popup closes, so the ids and listFiltered are set before
            // dismissListener checks them. Example: picking parent 3, sub 7 calls
            // helpSearchFirst(3, 7), and a later pull-up calls helpSearchNext(3, 7).
            showTip(true);
            tvParentCategory.setText(helpCategory.getName());
            parentCategoryId = helpCategory.getId();
            tvSubCategory.setText(helpSubCategory.getName());
            subCategoryId = helpSubCategory.getId();
            listFiltered = true;
            presenter.helpSearchFirst(parentCategoryId,subCategoryId);
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Subtracts the pull-to-refresh header row at position 0, so a tap on position 1 reads
            // item 0.
            Help help = presenter.getItem(position-1);
            goTo(HelpDetailActivity.class,help);
        }
    };


    /**
     * true (popup closed) shows the down arrow; false (popup open) shows the up arrow.
     */
    private void showSelectCategoryTip(boolean isDismiss){
        if(isDismiss){
            ivSelectCategoryTip.setImageResource(R.drawable.icon_down);
        }else{
            ivSelectCategoryTip.setImageResource(R.drawable.icon_up);
        }
    }

    /**
     * 展示选择的分类
     * @param afterSelection
     */
    private void showTip(boolean afterSelection){
        // true after a selection shows both category labels; false hides them while the popup is
        // open.
        if(afterSelection){
            tvParentCategory.setVisibility(View.VISIBLE);
            tvSubCategory.setVisibility(View.VISIBLE);
        }else{
            tvParentCategory.setVisibility(View.GONE);
            tvSubCategory.setVisibility(View.GONE);
        }
    }

    @Override
    protected Presenter getPresenter() {
        if(presenter == null){
            presenter = new HelpPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Both ids must be non-zero to page through search results; otherwise the full list is
        // reloaded.
        if(parentCategoryId!=0&&subCategoryId!=0){
            presenter.helpSearchFirst(parentCategoryId,subCategoryId);
        }else{
            presenter.getFirst();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if(parentCategoryId!=0&&subCategoryId!=0){
            presenter.helpSearchNext(parentCategoryId,subCategoryId);
        }else{
            presenter.getNext();
        }
    }

    @Override
    public void dataChanged(boolean isEmpty) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void requestDataFinish() {
        listView.onRefreshComplete();
    }

    @Override
    public void getHelpCategoryListSuccess() {

    }


}
