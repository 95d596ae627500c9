/*
 * Declares the view and presenter roles of the real-name dialog: the view swaps child pages by
 * position, while the presenter parses the opening extension, submits name and ID number, and
 * switches pages.
 */
package com.elnolia.game.model.ui.realname;

import com.elnolia.common.ui.BasePresenter;
import com.elnolia.common.ui.BaseView;
import com.elnolia.game.model.ui.realname.frame.root.RealNameRootFrame;

public interface RealNameContract {

    interface View extends BaseView{

        void showChildView(int position,String extension);

    }

    interface Presenter extends BasePresenter{

        void parseExtensionData(String extension);

        void realName(RealNameRootFrame view,String name,String idCard);

        void showRealName(int position,String extension);
    }

}
