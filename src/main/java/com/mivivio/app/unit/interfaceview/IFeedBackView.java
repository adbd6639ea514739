/*
 * Defines the view callbacks for a feedback list screen: navigation, list data, failure and error
 * message.
 */
package com.mivivio.app.unit.interfaceview;

import com.mivivio.mark.common.base.IBaseView;

public interface IFeedBackView  extends IBaseView {
    void toFeedBackActivity();
    void setDataToAdapter(Object obj);

    void getFeedbackFailed();

    void setFeedbackRequestError(String msg);
}
