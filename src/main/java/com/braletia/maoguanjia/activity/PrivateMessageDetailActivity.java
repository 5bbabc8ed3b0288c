/*
 * Shows one private conversation with the user passed in as the parameter and lets the user send
 * that user a message. onCreateContent closes the screen when no ChatUser was passed; otherwise it
 * builds the list and asks PrivateMessageDetailPresenter for the conversation. The presenter
 * reports back through dataChanged, which refreshes and scrolls to the newest message, and through
 * removeDataChanged, which refreshes without scrolling, as well as sendMessageClickable and
 * sendChatSuccess. Sending disables the send button until sendMessageClickable(true) re-enables
 * it.
 */
package com.braletia.maoguanjia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.adapter.PrivateMessageDetailAdapter;
import com.braletia.maoguanjia.form.UserForm;
import com.braletia.maoguanjia.iview.IPrivateMessageDetailView;
import com.braletia.maoguanjia.presenter.PrivateMessageDetailPresenter;
import com.app.activity.MGJBaseActivity;
import com.app.activity.persenter.Presenter;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.ChatUser;

public class PrivateMessageDetailActivity extends MGJBaseActivity implements IPrivateMessageDetailView {

    private ListView list;
    private RelativeLayout rlPrivateMessageEmpty;

    private EditText etInputContent;
    private TextView tvSendMessage;
    private PrivateMessageDetailPresenter presenter;
    private ChatUser chatUser;
    private PrivateMessageDetailAdapter mAdapter;
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {

        chatUser = getParam();
        // Without a ChatUser there is nobody to talk to, so the screen finishes before any layout
        // is set.
        if(chatUser == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_private_message_detail);
        super.onCreateContent(savedInstanceState);
        etInputContent = (EditText)findViewById(R.id.et_input_content);
        tvSendMessage = (TextView) findViewById(R.id.tv_send_message);
        rlPrivateMessageEmpty = (RelativeLayout) findViewById(R.id.rl_private_message_empty);
        list = (ListView) findViewById(R.id.list_private_message);
        // The other user's avatar URL goes to the adapter along with the presenter.
        list.setAdapter(mAdapter = new PrivateMessageDetailAdapter(this,presenter,chatUser.getUserAvatarUrl()));
        presenter.getPrivateMessageDetail(chatUser.getUserId());
    }

    @Override
    public void removeDataChanged(boolean isEmpty) {
        mAdapter.dataChange();
        if(isEmpty)
            rlPrivateMessageEmpty.setVisibility(View.VISIBLE);
        else
            rlPrivateMessageEmpty.setVisibility(View.GONE);

    }

    @Override
    public void dataChanged(boolean isEmpty) {
        removeDataChanged(isEmpty);
        // Scrolls to the last row so the newest message is visible after each update.
        list.setSelection(mAdapter.getCount() - 1);
    }
    @Override
    protected void addViewAction() {
        setTitle(chatUser.getUserNickname());
        showLeftBack(clickListener);
        tvSendMessage.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_top_left:
                    finish();
                    break;
                case R.id.tv_send_message:
                    String messageContent = etInputContent.getText().toString().trim();
                    Chat chat = new Chat();
                    chat.setReceiverId(chatUser.getUserId());
                    chat.setContent(messageContent);
                    // Input is trimmed first, so a message of only spaces counts as empty and is
                    // not sent.
                    if (TextUtils.isEmpty(messageContent)) {
                        showToast(R.string.send_content_no_null);
                        break;
                    }

                    // Disabling the button before the request stops a second tap from sending the
                    // same message twice.
                    sendMessageClickable(false);
                    presenter.addChat(chat);
                    break;
                default:

                    break;
            }
        }
    };

    @Override
    public void sendMessageClickable(boolean flag) {
        tvSendMessage.setClickable(flag);
    }

    @Override
    protected Presenter getPresenter() {
        if(presenter == null){
            presenter = new PrivateMessageDetailPresenter(this);
        }
        return presenter;
    }

    @Override
    public void sendChatSuccess() {
        // The input is cleared only after the presenter reports a successful send, so otherwise
        // the text stays for a retry.
        etInputContent.setText("");
    }

    @Override
    public void gotoUserCenter(long userId) {
        // Tapping one's own avatar does nothing; other users open their user center.
        if(!presenter.isOneself(userId))
            goTo(UserCenterActivity.class, new UserForm(userId));

    }
}
