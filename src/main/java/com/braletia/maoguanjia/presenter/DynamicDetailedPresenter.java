/*
 * Backs a post-detail screen. getDynamic loads the post and stores it, then starts loading the
 * first page of comments and the users who liked it. Later calls page through comments, like or
 * unlike, add or delete comments, and delete or report the post. The post, the comment paging
 * state, the comment list and the liker list are shared by all these callbacks, and the view reads
 * the lists through the getters after each change notice. A reply is accepted only when
 * checkCallbackData passes and its error code equals ErrorNone; otherwise its error reason is
 * toasted. One controller answers session questions and the other sends all post requests.
 */
package com.braletia.maoguanjia.presenter;

import android.text.TextUtils;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.iview.IDynamicDetailedView;
import com.app.activity.persenter.Presenter;
import com.app.controller.ControllerFactory;
import com.app.controller.IDynamicController;
import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.model.protocol.DynamicCommentList;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PraiseList;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.UserB;
import com.app.ui.IView;

import java.util.ArrayList;
import java.util.List;

public class DynamicDetailedPresenter extends Presenter {
    private IDynamicDetailedView iView;
    private IUserController controller;
    private IDynamicController dynamicController;
    /**
     * The paging request for comments. It starts empty, has the post id set before each request,
     * and is replaced by each successful reply, so the next request continues where the last one
     * stopped.
     */
    private DynamicCommentList commentListP;
    private List<DynamicComment> comments;
    /**
     * Replaced wholesale by getPraiseList, but edited in place by likeDynamic and unlikeDynamic,
     * so the likers shown change without a reload.
     */
    private List<UserB> dynamicPraiseUser;
    /**
     * Null until getDynamic succeeds.
     */
    private Dynamic dynamic;

    public DynamicDetailedPresenter(IDynamicDetailedView iView) {
        this.iView = iView;
        commentListP = new DynamicCommentList();
        comments = new ArrayList<>();
        dynamicPraiseUser = new ArrayList<>();
        if (controller == null) {
            controller = ControllerFactory.getUserController();
        }
        if (dynamicController == null) {
            dynamicController = ControllerFactory.getDynamicController();
        }
    }

    /**
     * 获取动态详情
     */
    public void getDynamic(long dynamicId) {
        dynamicController.getDynamicDetail(dynamicId, new RequestDataCallback<Dynamic>() {
            @Override
            public void dataCallback(Dynamic obj) {
                if (checkCallbackData(obj, true)) {
                    if (obj.getErrorCode() == obj.ErrorNone) {
                        // Must be stored before getCommentList, which reads dynamic's id.
                        // Adding, deleting and reporting only say the request failed without it.
                        dynamic = obj;
                        iView.getDynamicSuccess(obj);
                        //获取第一页评论列表数据
                        getCommentList();
                        // Uses the id from the reply rather than the dynamicId argument.
                        getPraiseList(obj.getId());
                    } else {
                        iView.showToast(obj.getErrorReason());
                    }
                }
            }
        });
    }

    /**
     * 获取点赞用户
     */
    public void getPraiseList(long id) {
        dynamicController.getPraiseList(id, new RequestDataCallback<PraiseList>() {
            @Override
            public void dataCallback(PraiseList obj) {
                if (checkCallbackData(obj, true)) {
                    if (obj.getErrorCode() == obj.ErrorNone) {
                        if (obj.getCards() != null) {
                            // A reply without cards keeps the previous list, and the view is still
                            // notified.
                            dynamicPraiseUser = obj.getCards();
                        }
                        iView.updatePraiseList();
                    } else {
                        iView.showToast(obj.getErrorReason());
                    }
                }
            }
        });
    }

    /**
     * 返回点赞集合
     */
    public String getPraiseListName() {
        // Joins nicknames with commas and no trailing comma: ["Mimi", "Tom"] gives "Mimi,Tom". No
        // likers gives "".
        String result = "";
        for (int i = 0; i < dynamicPraiseUser.size(); i++) {
            if (i == dynamicPraiseUser.size() - 1) {
                result += dynamicPraiseUser.get(i).getNickname();
            } else {
                //用","号隔开
                result += dynamicPraiseUser.get(i).getNickname() + ",";
            }
        }
        return result;
    }

    /**
     * 获取下一页的评论数据
     */
    public void getNextPage() {
        // Stops once the last reply says it was the last page, so no request goes out past the
        // end.
        if (commentListP == null)
            return;
        if (commentListP.isLastPaged())
            return;
        getCommentList();
    }

    /**
     * 获取评论列表数据
     */
    private void getCommentList() {
        // Set again on every call because commentListP is replaced by each reply.
        commentListP.setDynamicId(dynamic.getId());
        dynamicController.getDynamicCommentList(commentListP, new RequestDataCallback<DynamicCommentList>() {
            @Override
            public void dataCallback(DynamicCommentList commentList) {
                if (checkCallbackData(commentList, true)) {
                    if (commentList.getErrorCode() == commentList.ErrorNone) {
                        commentListP = commentList;
                        if (commentListP.getComments() != null) {
                            // Appended, so pages accumulate in arrival order, behind any comments
                            // added locally at the front.
                            comments.addAll(commentListP.getComments());
                        }
                        iView.commentDataChange();
                    } else {
                        iView.showToast(commentList.getErrorReason());
                    }
                }
            }
        });
    }

    /**
     * 点赞
     */
    public void likeDynamic(long cardId) {
        dynamicController.like(String.valueOf(cardId), new RequestDataCallback<UserB>() {
            @Override
            public void dataCallback(UserB userB) {
                if (checkCallbackData(userB, true)) {
                    if (userB.getErrorCode() == userB.ErrorNone) {
                        // Puts the returned user first, so getPraiseListName starts with the
                        // newest like.
                        dynamicPraiseUser.add(0, userB);
                        iView.likeDynamicSuccess();
                    } else {
                        iView.showToast(userB.getErrorReason());
                    }
                }
            }
        });
    }

    /**
     * 取消点赞
     */
    public void unlikeDynamic(long cardId) {
        dynamicController.unlike(String.valueOf(cardId), new RequestDataCallback<UserB>() {

            @Override
            public void dataCallback(UserB resultP) {
                if (checkCallbackData(resultP, true)) {
                    if (resultP.getErrorCode() == resultP.ErrorNone) {
                        // Walks backwards so removing an entry does not skip the one after it.
                        // Every entry whose id equals the returned user's id is removed.
                        for (int i = dynamicPraiseUser.size() - 1; i >= 0; i--) {
                            if (dynamicPraiseUser.get(i).getId() == resultP.getId()) {
                                dynamicPraiseUser.remove(i);
                            }
                        }
                        iView.unlikeDynamicSuccess();
                    } else {
                        iView.showToast(resultP.getErrorReason());
                    }
                }
            }
        });
    }

    /**
     * 删除评论
     */
    public void deleteComment(final int position) {
        // Position must point at an existing comment. Otherwise getCommentItem returns null and
        // this call throws. The same comment is removed once the server replies, wherever it
        // stands by then.
        final DynamicComment comment = getCommentItem(position);
        dynamicController.deleteDynamicComment(comment.getId(), comment.getUserId(), new RequestDataCallback<GeneralResultP>() {

            @Override
            public void dataCallback(GeneralResultP resultP) {
                if (checkCallbackData(resultP, true)) {
                    if (resultP.getErrorCode() == resultP.ErrorNone) {
                        comments.remove(comment);
                        iView.deleteCommentSuccess();
                    } else {
                        iView.showToast(resultP.getErrorReason());
                    }
                }
            }
        });
    }

    /**
     * 添加评论
     */
    public void addDynamicComment(String content, long parentId) {
        // The post did not load (e.g. it was deleted meanwhile): nothing to act on.
        if (dynamic == null) {
            iView.showToast(R.string.error_request_fail);
            return;
        }
        if (TextUtils.isEmpty(content)) {
            iView.showToast(R.string.comment_empty);
        } else {
            DynamicComment dynamicComment = new DynamicComment();
            dynamicComment.setContent(content);
            dynamicComment.setCardId(dynamic.getId());
            dynamicComment.setParentId(parentId);
            // The request carries only the text, the post id and parentId; the server's reply is
            // what ends up in the list.
            dynamicController.addDynamicComment(dynamicComment, new RequestDataCallback<DynamicComment>() {
                @Override
                public void dataCallback(DynamicComment dynamicComment) {
                    if (checkCallbackData(dynamicComment, true)) {
                        if (dynamicComment.getErrorCode() == dynamicComment.ErrorNone) {
                            // The server's copy goes to the front, ahead of the loaded pages.
                            comments.add(0, dynamicComment);
                            iView.createCommentSuccess();
                        } else {
                            iView.showToast(dynamicComment.getErrorReason());
                        }
                    }
                }
            });
        }
    }

    /**
     * 删除Dynamic
     */
    public void deleteDynamic() {
        // The post did not load (e.g. it was deleted meanwhile): nothing to act on.
        if (dynamic == null) {
            iView.showToast(R.string.error_request_fail);
            return;
        }
        dynamicController.deleteDynamic(String.valueOf(dynamic.getId()), new RequestDataCallback<GeneralResultP>() {

            @Override
            public void dataCallback(GeneralResultP resultP) {
                if (checkCallbackData(resultP, true)) {
                    if (resultP.getErrorCode() == resultP.ErrorNone) {
                        iView.deleteDynamicSuccess();
                    } else {
                        iView.showToast(resultP.getErrorReason());
                    }
                }
            }
        });
    }

    /**
     * 举报Dynamic
     */
    public void reportDynamic() {
        // The post did not load (e.g. it was deleted meanwhile): nothing to act on.
        if (dynamic == null) {
            iView.showToast(R.string.error_request_fail);
            return;
        }
        dynamicController.reportDynamic(String.valueOf(dynamic.getId()), new RequestDataCallback<GeneralResultP>() {

            @Override
            public void dataCallback(GeneralResultP resultP) {
                if (checkCallbackData(resultP, true)) {
                    if (resultP.getErrorCode() == resultP.ErrorNone) {
                        // On success too, the view shows the reply's reason text.
                        iView.showToast(resultP.getErrorReason());
                    } else {
                        iView.showToast(resultP.getErrorReason());
                    }

                }
            }
        });
    }

    @Override
    public IView getIView() {
        return iView;
    }

    /**
     * 是否登录
     */
    public boolean isLogin() {
        // Asks the user controller; no request is made.
        return controller.isLogin();
    }

    /**
     * 用户是否相同
     */
    public boolean isOneself(long userId) {
        // True only when userId equals the signed-in user's id; getCurrentLocalUser's result is
        // dereferenced directly.
        return userId == controller.getCurrentLocalUser().getId();
    }

    /**
     * 动态详情去用户中心
     */
    public void gotoUserCenter(long userId) {
        // Only forwards to the view; no request is made.
        iView.gotoUserCenter(userId);
    }

    /**
     * 获取评论列表数据
     */
    public List<DynamicComment> getComments() {
        // Returns the live list, so an adapter holding it sees the appends and removals made by
        // the callbacks.
        return comments;
    }

    /**
     * 获取点赞用户
     */
    public List<UserB> getPraiseUser() {
        return dynamicPraiseUser;
    }

    /**
     * 获取某个评论的item
     */
    public DynamicComment getCommentItem(int position) {
        // Null for a negative position, an empty list or a position past the end: position 3 with
        // three comments gives null.
        return position >= 0 && comments.size() > 0 && position < comments.size() ? comments.get(position) : null;
    }

    /**
     * 获取某个点赞用户的item
     */
    public UserB getPraiseUserItem(int positon) {
        // Same bounds rule as getCommentItem.
        return positon >= 0 && dynamicPraiseUser.size() > 0 && positon < dynamicPraiseUser.size() ? dynamicPraiseUser.get(positon) : null;
    }
}
