/*
 * Lists the calls the conversation's control panel makes on its host screen: sending text and
 * cards, scrolling, the call buttons, adding the contact, and reading the current charges and
 * contact.
 */
package vchat.faceme.message.view.iv;

import vchat.common.entity.ChargeInfo;
import vchat.common.greendao.im.ImCardInfoBean;
import vchat.common.greendao.user.UserBase;

/**
 * What the conversation's control panel asks of its screen.
 */
public interface IContralPanel {
    boolean onSendText(String content);

    void onSendCard(ImCardInfoBean card);

    void scrollToBottom();

    /** The voice call button. */
    void onEmptyCallback();

    /** The video call button. */
    void onEmptyCallbackTwo();

    void addFriendOrToast();

    ChargeInfo getChargeInfo();

    UserBase getContactUser();
}
