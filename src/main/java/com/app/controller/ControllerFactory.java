/*
 * Static accessors that hand out each controller by its interface, delegating to the matching
 * implementation's getInstance. Callers depend only on the interfaces, so an implementation can
 * change without touching them. Whether repeated calls return the same object is decided by each
 * getInstance, not here.
 */
package com.app.controller;

import com.app.controller.impl.AppControllerImpl;
import com.app.controller.impl.CategoryListControllerImpl;
import com.app.controller.impl.DynamicControllerImpl;
import com.app.controller.impl.FeedbackControllerImpl;
import com.app.controller.impl.HelpControllerImpl;
import com.app.controller.impl.ImageControllerImpl;
import com.app.controller.impl.PrivateMessageControllerImpl;
import com.app.controller.impl.RouterControllerImpl;
import com.app.controller.impl.ServiceControllerImpl;
import com.app.controller.impl.UserControllerImpl;

/**
 * mvc controller factory
 *
 */
public class ControllerFactory {
    /**
     * 获取App控制器
     *
     * @return
     */
    public static IAppController getAppController(){
        // Presenter.getAppController reaches the app controller through this method.
        return AppControllerImpl.getInstance();
    }

    /**
     * 获取路由控制器
     *
     * @return
     */
    public static IRouterController getRouterController(){
        return RouterControllerImpl.getInstance();
    }

    /**
     * 获取图片控制器
     *
     * @return
     */
    public static IImageController getImageController(){
        // The no-argument form leaves the image error resource to ImageControllerImpl's own
        // choice.
        return ImageControllerImpl.getInstance();
    }

    /**
     * 获取图片控制器
     *
     * @param imgErrRes
     * @return
     */
    public static IImageController getImageController(int imgErrRes) {
        // Passes imgErrRes straight to ImageControllerImpl.getInstance(int). The instance returned
        // for a given value depends on that method.
        return ImageControllerImpl.getInstance(imgErrRes);
    }

    /**
     * 获取用户控制器
     *
     * @return
     */
    public static IUserController getUserController(){
        return UserControllerImpl.getInstance();
    }

    /**
     * 获取动态控制器
     *
     * @return
     */
    public static IDynamicController getDynamicController(){
        // Delegates to DynamicControllerImpl; no state is held in this factory.
        return DynamicControllerImpl.getInstance();
    }

    /**
     * 获取帮助控制器
     *
     * @return
     */
    public static IHelpController getHelpController(){
        return HelpControllerImpl.getInstance();
    }

    /**
     * 获取反馈控制器
     *
     * @return
     */
    public static IFeedbackController getFeedbackController(){
        return FeedbackControllerImpl.getInstance();
    }

    /**
     * 获取私信控制器
     *
     * @return
     */
    public static IPrivateMessageController getPrivateMessageController() {
        // Delegates to PrivateMessageControllerImpl.getInstance unchanged.
        return PrivateMessageControllerImpl.getInstance();
    }

    /**
     * 获取分类列表控制器
     *
     * @return
     */
    public static ICategoryListController getCategoryListController(){
        return CategoryListControllerImpl.getInstance();
    }

    /**
     * Unlike the other accessors it has no doc comment, but it follows the same delegation
     * pattern.
     */
    public static IServiceController getServiceController() {
        // Returns ServiceControllerImpl's instance as IServiceController.
        return ServiceControllerImpl.getInstance();
    }
}
