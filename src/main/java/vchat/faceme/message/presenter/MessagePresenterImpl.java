/*
 * Carries out conversation-list actions for an IConversationView. It marks conversations read
 * through RongyunUtily, optionally posting a ReadStatusEvent, and deletes messages through the
 * message provider chosen by conversation type.
 */
package vchat.faceme.message.presenter;

import android.content.Context;

import io.rong.imlib.RongIMClient;

import org.greenrobot.eventbus.EventBus;

import vchat.common.event.ReadStatusEvent;
import vchat.common.im.RongyunUtily;
import vchat.common.im.bean.DisplayConversation;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.provider.ProviderFactory;
import vchat.common.provider.message.IMessageProvider;
import vchat.faceme.message.model.IMessageModle;
import vchat.faceme.message.view.iv.IConversationView;

public class MessagePresenterImpl extends ForegroundPresenter<IConversationView> {
    Context context;
    IMessageModle model;

    public MessagePresenterImpl(Context context, IMessageModle model) {
        this.context = context;
        this.model = model;
    }

    /**
     * The int is mapped to a conversation type with setValue. With a null callback, no
     * ReadStatusEvent is posted here, unlike markConversationRead.
     */
    public void markConversationReadByValue(int type, String targetIdsString) {
        RongyunUtily.getInstance().clearUnreadStatus(DisplayConversation.DisplayConversationType.setValue(type), targetIdsString, null);
    }

    public void markConversationRead(final DisplayConversation.DisplayConversationType type, final String conversationId) {
        RongyunUtily.getInstance().clearUnreadStatus(type, conversationId, new RongyunUtily.RongResultCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // On success, the id and type are broadcast so other screens can update their
                // unread state. Errors are dropped.
                ReadStatusEvent event = new ReadStatusEvent();
                event.targetId = conversationId;
                event.conversationType = type;
                EventBus.getDefault().post(event);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Private and system conversations use their own provider calls, and every other type deletes
     * the conversation's messages. The timestamp argument is not passed to any of them.
     */
    public void deleteMessages(final DisplayConversation.DisplayConversationType type, final String targetIdsString,long timestamp) {
        IMessageProvider messageComponent = ProviderFactory.getInstance().getMessageProvider();
        if(type == DisplayConversation.DisplayConversationType.PRIVATE){
            messageComponent.deletePrivateMessages(targetIdsString);
        }else if(type == DisplayConversation.DisplayConversationType.SYSTEM){
            messageComponent.deleteSystemMessages(targetIdsString);
        }else{
            messageComponent.deleteConversationMessages(targetIdsString);
        }
    }

}
