/*
 * View interface adding one dataChanged notification to IView.
 */
package com.braletia.maoguanjia.view;

import com.app.ui.IView;

public interface IAddFriendView extends IView {
        public void dataChanged();
}
