/*
 * Pairs the agreement presenter, which parses an extension string, with a view that shows one
 * child frame chosen by position.
 */
package com.elnolia.sdk.ui.treaty;

import com.elnolia.common.ui.BasePresenter;
import com.elnolia.common.ui.BaseView;

public interface TreatyContract {

    interface Presenter extends BasePresenter {

        void initData(String extension);

    }

    interface View extends BaseView {

        void showChildView(int position);

    }

}
