/*
 * Loads one help post and its paged comments, and adds or deletes comments or the post itself
 * through the help controller, reporting each outcome to the detail view. getHelp has to succeed
 * first: it stores the help and then requests the first comment page. commentListP holds the
 * paging state; each successful page response replaces it, and it is sent back as the next
 * request. The comments list is shared by paging (which appends), new comments (inserted at the
 * top) and deletes (which remove by object), and the view reads it through getComments and
 * getCommentItem. Each callback first runs checkCallbackData, then shows the server's error reason
 * when the code is not ErrorNone.
 */
package com.braletia.maoguanjia.presenter;

import android.text.TextUtils;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.iview.IHelpDetailView;
import com.app.activity.persenter.Presenter;
import com.app.controller.ControllerFactory;
import com.app.controller.IHelpController;
import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.HelpCommentList;
import com.app.model.protocol.bean.Help;
import com.app.model.protocol.bean.HelpComment;
import com.app.ui.IView;

import java.util.ArrayList;
import java.util.List;

/**
 * 求助详情及评论操作的Presenter
 * 
 */

public class HelpDetailPresenter extends Presenter {

    private IHelpDetailView iView;

    private IHelpController controller;

    /**
     * Request and paging state for comments; it starts empty and is replaced by each successful
     * response, so its isLastPaged decides whether getNextPage sends another request.
     */
    private HelpCommentList commentListP;

    /**
     * Comments gathered across every loaded page, plus any added or removed locally.
     */
    private List<HelpComment> comments;

    /**
     * Set only when getHelp succeeds and null until then; the other methods read its id.
     */
    private Help help;

    private IUserController userController;

    public HelpDetailPresenter(IHelpDetailView iView) {
        this.iView = iView;
        commentListP = new HelpCommentList();
        comments = new ArrayList<HelpComment>();
        if (controller == null) {
            controller = ControllerFactory.getHelpController();
        }
        if (userController == null)
            userController = ControllerFactory.getUserController();
    }

    @Override
    public IView getIView() {
        return iView;
    }

    /**
     * On success the help is stored in `help` before its comments are loaded. addHelpComment,
     * getCommentList and deleteHelp all read help.getId(); before this call has succeeded the first
     * and last only say that the request failed.
     */
    public void getHelp(long helpId) {
        controller.getHelpDetail(helpId, new RequestDataCallback<Help>() {
            @Override
            public void dataCallback(Help obj) {
                if (!checkCallbackData(obj, true)) {
                    return;
                }
                if (obj.getErrorCode() == obj.ErrorNone) {
                    help = obj;
                    iView.getHelpSuccess(obj);
                    // Runs only after help is assigned, because getCommentList reads help.getId().
                    getCommentList();
                } else {
                    iView.showToast(obj.getErrorReason());
                }
            }
        });
    }

    /**
     * 添加评论
     * 
     * @param content
     *            评论内容
     */
    public void addHelpComment(String content, long parentId) {
        // The help did not load (e.g. it was deleted meanwhile): nothing to act on.
        if (help == null) {
            iView.showToast(R.string.error_request_fail);
            return;
        }
        if (TextUtils.isEmpty(content)) {
            iView.showToast(R.string.comment_empty);
            return;
        }
        HelpComment helpComment = new HelpComment();
        helpComment.setContent(content);
        // Links the comment to the loaded help through its id; parentId is passed through
        // unchanged.
        helpComment.setCardId(help.getId());
        helpComment.setParentId(parentId);
        controller.addHelpComment(helpComment, new RequestDataCallback<HelpComment>() {
            @Override
            public void dataCallback(HelpComment helpComment) {
                if (!checkCallbackData(helpComment, true)) {
                    return;
                }
                if (helpComment.getErrorCode() == helpComment.ErrorNone) {
                    // The comment returned by the server goes in at index 0, ahead of every paged
                    // comment, so it shows first without reloading.
                    comments.add(0, helpComment);
                    iView.createCommentSuccess();
                } else {
                    iView.showToast(helpComment.getErrorReason());
                }
            }
        });
    }

    public void getNextPage() {
        // Returns without a request once the latest response reported the last page.
        if (commentListP == null || commentListP.isLastPaged()) {
            return;
        }
        getCommentList();
    }

    /**
     * 获取评论列表
     */
    private void getCommentList() {
        // The help id is written on every call, because commentListP may by then be the previous
        // page's response object rather than the one built in the constructor.
        commentListP.setHelpId(help.getId());
        controller.getHelpCommentList(commentListP, new RequestDataCallback<HelpCommentList>() {
            @Override
            public void dataCallback(HelpCommentList commentList) {
                if (!checkCallbackData(commentList, true)) {
                    return;
                }
                if (commentList.getErrorCode() == commentList.ErrorNone) {
                    // Keeping the response lets the next request carry its page position.
                    commentListP = commentList;
                    if (commentList.getComments() != null)
                        comments.addAll(commentList.getComments());
                    iView.commentDataChange();
                } else {
                    iView.showToast(commentList.getErrorReason());
                }
            }
        });
    }

    /**
     * 删除评论
     * 
     * @param position
     */
    public void deleteComment(final int position) {
        // The comment is resolved before the request, so the callback removes that object even if
        // positions have changed.
        final HelpComment comment = getCommentItem(position);
        // Sends the comment id together with its author's user id.
        controller.deleteHelpComment(comment.getId(), comment.getUserId(), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP resultP) {
                if (!checkCallbackData(resultP, true)) {
                    return;
                }
                if (resultP.getErrorCode() == resultP.ErrorNone) {
                    // Removes the comment itself: a comment added at index 0 or another delete
                    // may have shifted its position meanwhile.
                    comments.remove(comment);
                    iView.deleteCommentSuccess();
                } else {
                    iView.showToast(resultP.getErrorReason());
                }
            }
        });
    }

    public void deleteHelp() {
        // The help did not load (e.g. it was deleted meanwhile): nothing to act on.
        if (help == null) {
            iView.showToast(R.string.error_request_fail);
            return;
        }
        controller.deleteHelp(help.getId(), new RequestDataCallback<GeneralResultP>() {

            @Override
            public void dataCallback(GeneralResultP resultP) {
                if (!checkCallbackData(resultP, true)) {
                    return;
                }
                if (resultP.getErrorCode() == resultP.ErrorNone) {
                    // Only the view is notified; help and comments keep their current contents.
                    iView.deleteHelpSuccess();
                } else {
                    iView.showToast(resultP.getErrorReason());
                }
            }
        });
    }

    public List<HelpComment> getComments() {
        return comments;
    }

    /**
     * Returns null for negative or out-of-range positions; for example, with 3 comments, position
     * 3 gives null and position 2 gives the last comment.
     */
    public HelpComment getCommentItem(int position) {
        if (position < 0) {
            return null;
        }
        if (comments.size() > 0 && position < comments.size()) {
            return comments.get(position);
        } else {
            return null;
        }
    }

    /**
     * 是否为当事人
     * 
     * @param userId
     * @return
     */
    public boolean isOneself(long userId) {
        // True when the given id matches the locally stored current user's id.
        return userId == userController.getCurrentLocalUser().getId();
    }

    public boolean isLogin() {
        return userController.isLogin();
    }

    public void gotoUserCenter(long userId) {
        iView.gotoUserCenter(userId);
    }

}
