package com.braletia.maoguanjia.presenter;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.iview.IUserCenterView;
import com.app.activity.persenter.Presenter;
import com.app.controller.ControllerFactory;
import com.app.controller.IDynamicController;
import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.model.protocol.DynamicList;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.Dynamic;
import com.app.ui.IView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives another user's profile page. It loads the user's details, follows or unfollows them, and
 * pages through their dynamics. The dynamics use a list plus the last reply, listP, as paging
 * state, shared by getFirst, getNext and one callback. listP starts as an empty DynamicList, so
 * getNext can be called before any reply arrives. Follow is refused for the current user's own id,
 * while unfollow is sent without that check.
 */
public class UserCenterPresenter extends Presenter {
    private IUserController controller;
    private IDynamicController dynamicController;
    private IUserCenterView iView;
    private DynamicList listP;
    private List<Dynamic> list;
    public UserCenterPresenter(IUserCenterView iView) {
        this.iView = iView;
        // Starting with a real object rather than null lets getFirst set fields on it and lets
        // getNext read isLastPaged right away.
        listP = new DynamicList();
        list = new ArrayList<>();
        if (controller == null) {
            controller = ControllerFactory.getUserController();
        }
        if (dynamicController == null) {
            dynamicController = ControllerFactory.getDynamicController();
        }
    }

    @Override
    public IView getIView() {
        return iView;
    }


    /**获取用户基本信息*/
    public void getUser(long user_id) {
        controller.getUser(user_id, new RequestDataCallback<UserP>() {
            @Override
            public void dataCallback(UserP userP) {
                if (checkCallbackData(userP, true)) {
                    if (userP.getErrorCode() == userP.ErrorNone) {
                        iView.getUserSuccess(userP);
                    } else {
                        iView.showToast(userP.getErrorReason());
                    }
                }
            }
        });
    }

    /**关注用户*/
    public void followUser(long user_id) {
        // Following yourself is rejected locally with a toast, and no request is sent.
        if(isOneself(user_id)) {
            iView.showToast(R.string.no_foolow_myself);
        } else {
            // The follow and unfollow endpoints take the user id as a string.
            controller.follow(String.valueOf(user_id), new RequestDataCallback<GeneralResultP>() {
                @Override
                public void dataCallback(GeneralResultP obj) {
                    if (checkCallbackData(obj, true)) {
                        if (obj.getErrorCode() == obj.ErrorNone) {
                            iView.showToast(R.string.follow_success);
                            iView.followUserSuccess();
                        } else {
                            iView.showToast(obj.getErrorReason());
                        }
                    }
                }
            });
        }
    }

    /**取消关注用户*/
    public void unfollowUser(long user_id) {
        controller.unFollow(String.valueOf(user_id), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP obj) {
                if (checkCallbackData(obj, true)) {
                    if (obj.getErrorCode() == obj.ErrorNone) {
                        iView.showToast(R.string.unFollow_success);
                        iView.unfollowUserSuccess();
                    } else {
                        iView.showToast(obj.getErrorReason());
                    }
                }
            }
        });
    }

    public boolean isOneself(long user_id) {
        if(user_id == controller.getCurrentLocalUser().getId()) {
            return true;
        }
        return false;
    }

    /**
     * Reuses whatever listP holds, possibly the previous reply. It sets the target user and clears
     * the old cards before sending it as the first-page request.
     */
    public void getFirst(long user_id) {
        list.clear();
        listP.setUser_id(user_id);
        listP.setCards(null);
        dynamicController.getOwnDynamicList(listP, callback);
    }

    /**
     * On the last page this returns quietly, with no toast and no request.
     */
    public void getNext(long user_id) {
        if (listP != null) {
            // The user id is set again, so a page can be requested for whichever user the caller
            // passes in.
            if(!listP.isLastPaged()){
                listP.setUser_id(user_id);
                dynamicController.getOwnDynamicList(listP, callback);
            }
        }
    }

    RequestDataCallback<DynamicList> callback = new RequestDataCallback<DynamicList>() {
        @Override
        public void dataCallback(DynamicList obj) {
            // Unlike the other list presenters, this callback never calls requestDataFinish.
            if(checkCallbackData(obj, true)) {
                if (obj.getErrorCode() == obj.ErrorNone) {
                    // Each successful reply replaces listP, so the next getNext continues from
                    // this page. A failed reply leaves the previous paging state in place.
                    listP = obj;
                    if (listP.getCards() != null) {
                        list.addAll(listP.getCards());
                    }
                    iView.dataChanged(list.isEmpty(), listP.isLastPaged());
                } else {
                    iView.showToast(obj.getErrorReason());
                }
            }
        }
    };
    public void gotoDynamicDetail(Dynamic dynamic) {
        iView.gotoDynamicDetail(dynamic);
    }
    public Dynamic getItem(int position) {
        // Returns null on an empty list; an out-of-range position on a non-empty list throws.
        return list.size() > 0 ? list.get(position) : null;
    }
    public List<Dynamic> getListInfo() {
        return list;
    }
}
