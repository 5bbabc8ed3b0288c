/*
 * Shows the user's private message conversations in a pull-to-refresh list backed by
 * PrivateMessagePresenter. Pulling down reloads the first page, tapping a row opens that
 * conversation, and a long press shows a popup whose delete action removes the pressed
 * conversation. The presenter updates the list through dataChanged, which also toggles the empty
 * view, and requestDataFinish ends the refresh animation. One click listener serves both the back
 * button and the popup's delete item.
 */
package com.braletia.maoguanjia.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.adapter.PrivateMessageAdapter;
import com.braletia.maoguanjia.iview.IPrivateMessageView;
import com.braletia.maoguanjia.presenter.PrivateMessagePresenter;
import com.app.activity.MGJBaseActivity;
import com.app.activity.persenter.Presenter;
import com.app.model.protocol.bean.ChatUser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PrivateMessageActivity extends MGJBaseActivity
        implements PullToRefreshBase.OnRefreshListener2<ListView>,IPrivateMessageView{

    private PrivateMessagePresenter presenter;
    private PullToRefreshListView listView;

    private PrivateMessageAdapter mAdapter;
    /**
     * Presenter index of the row last long-pressed, kept until its delete is tapped.
     */
    private int longClickPosition;
    /**
     * Built on the first long press and reused afterwards.
     */
    private PopupWindow popupWindow;

    private LinearLayout llEmpty;
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_private_message);
        super.onCreateContent(savedInstanceState);
        listView = (PullToRefreshListView) findViewById(R.id.list);
        // Only pulling from the top is enabled, which reloads the first page through
        // onPullDownToRefresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        llEmpty = (LinearLayout)findViewById(R.id.ll_empty);
        listView.setAdapter(mAdapter = new PrivateMessageAdapter(this,presenter));
        presenter.getFirstChats();
    }

    @Override
    protected void addViewAction() {
        showLeftBack(clickListener);
        setTitle(R.string.private_message);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(itemClickListener);
        listView.getRefreshableView().setOnItemLongClickListener(itemLongClickListener);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions count the refresh header as row 0, so position 1 is presenter item 0.
            ChatUser chatUser = presenter.getItem(position -1);
            goTo(PrivateMessageDetailActivity.class,chatUser);
        }
    };

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // The header row offset as in a tap: tv_delete acts on presenter index position - 1.
            longClickPosition = position - 1;
            if (popupWindow == null) {
                View popView = getLayoutInflater().inflate(R.layout.layout_long_click_dialog, null);
                popView.findViewById(R.id.tv_delete).setOnClickListener(clickListener);
                // Focusable popup; with a background drawable set, a touch outside it dismisses
                // it.
                popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
            }
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            // Returning true consumes the long press so the row's tap listener does not also fire.
            return true;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.view_top_left:
                    finish();
                    break;
                case R.id.tv_delete:
                    // The popup closes first, and longClickPosition still names the row that was
                    // pressed when it opened.
                    popupWindow.dismiss();
                    presenter.deleteChatUser(longClickPosition);
                    break;
            }
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        presenter.getFirstChats();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        presenter.getNextChats();
    }

    @Override
    public void dataChanged(boolean isEmpty) {
        // Refreshes the adapter, then shows the empty view only when the presenter reports no
        // conversations.
        mAdapter.dataChange();
        if(isEmpty){
            llEmpty.setVisibility(View.VISIBLE);
        }else{
            llEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void requestDataFinish() {
        listView.onRefreshComplete();
    }

    @Override
    protected Presenter getPresenter() {
        if(presenter == null){
            presenter = new PrivateMessagePresenter(this);
        }
        return presenter;
    }
}
