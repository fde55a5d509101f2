/*
 * Binds each message to one row of R.layout.message_item, choosing the side, avatar, text or
 * picture and tap action from the message's type and content. Pictures load through
 * GifVideoViewCacheManager, voice plays through VoicePlayerUtil, and resends and call-backs go to
 * the IMessageHandler the screen passes in. itemClicked records that some bubble or status mark
 * was tapped.
 */
package vchat.faceme.message.view.adapter;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kevin.core.imageloader.FaceImageView;

import java.util.List;

import vchat.common.greendao.im.ImCallMessageBean;
import vchat.common.greendao.im.ImCardInfoBean;
import vchat.common.greendao.im.ImGiftBean;
import vchat.common.greendao.im.ImImageBean;
import vchat.common.greendao.im.ImVoiceBean;
import vchat.common.greendao.user.User;
import vchat.common.greendao.user.UserBase;
import vchat.common.im.ImMessageUtily;
import vchat.common.im.bean.DisplayMessage;
import vchat.common.util.VoicePlayerUtil;
import vchat.faceme.message.R;
import vchat.faceme.message.utily.GifVideoViewCacheManager;

/**
 * A conversation's messages, oldest first: the user's on the right, the contact's on the left
 * with the contact's avatar. A failed send is resent by tapping its mark, a call record calls back
 * and a voice message plays.
 */
public class ConversationAdapter extends BaseQuickAdapter<DisplayMessage, BaseViewHolder> {
    /**
     * Receives resend and call-back taps.
     */
    private final IMessageHandler handler;
    /**
     * Replaced by updateSender and setContact; only when it is a UserBase do avatars show and call
     * records have someone to call back.
     */
    private Object sender;
    /**
     * Set true by any bubble or status tap; only setItemClicked clears it.
     */
    private boolean itemClicked;

    public ConversationAdapter(List<DisplayMessage> data, Object sender, int conversationType, IMessageHandler handler) {
        super(R.layout.message_item, data);
        this.sender = sender;
        this.handler = handler;
    }

    public void updateSender(Object sender, int conversationType) {
        this.sender = sender;
    }

    public void setContact(User user, int conversationType) {
        updateSender(user, conversationType);
    }

    public void setTargetId(String targetId) {
        // Clears the picture cache so the new conversation's pictures load afresh.
        GifVideoViewCacheManager.clear();
    }

    public void resetState() {
        VoicePlayerUtil.getInstance().stop();
    }

    public void setItemClicked(boolean itemClicked) {
        this.itemClicked = itemClicked;
    }

    public boolean isItemClicked() {
        return itemClicked;
    }

    public void updateItem(int position) {
        notifyItemChanged(position);
    }

    @Override
    protected void convert(BaseViewHolder helper, DisplayMessage message) {
        ((LinearLayout) helper.itemView).setGravity(message.isSend() ? Gravity.END : Gravity.START);
        FaceImageView avatar = helper.getView(R.id.msg_avatar);
        // The avatar shows only for the contact's messages and only when the sender is a UserBase.
        avatar.setVisibility(message.isSend() || !(sender instanceof UserBase) ? View.GONE : View.VISIBLE);
        if (sender instanceof UserBase) {
            avatar.loadUrl(((UserBase) sender).getAvatar());
        }
        TextView text = helper.getView(R.id.msg_text);
        FaceImageView image = helper.getView(R.id.msg_image);
        Object content = message.getContent();
        // Pictures and text are exclusive; a picture message hides the text view.
        image.setVisibility(content instanceof ImImageBean ? View.VISIBLE : View.GONE);
        text.setVisibility(content instanceof ImImageBean ? View.GONE : View.VISIBLE);
        View.OnClickListener click = null;
        // A recalled message is caught by its object name before its content is looked at.
        if (ImMessageUtily.RECALL.equals(message.getObjectName())) {
            text.setText(R.string.message_recalled);
        } else if (content instanceof ImImageBean) {
            ImImageBean picture = (ImImageBean) content;
            // Shows the local file until the upload sets a url, so a picture appears while it is
            // still uploading.
            GifVideoViewCacheManager.load(image, picture.url != null ? picture.url : picture.localPath);
        } else if (content instanceof ImVoiceBean) {
            ImVoiceBean voice = (ImVoiceBean) content;
            // Integer division: a duration of 4500 reads as 4.
            text.setText(text.getContext().getString(R.string.message_voice, voice.duration / 1000));
            click = v -> VoicePlayerUtil.getInstance().play(voice.path);
        } else if (content instanceof ImCardInfoBean) {
            text.setText(text.getContext().getString(R.string.message_card, ((ImCardInfoBean) content).nickname));
        } else if (content instanceof ImGiftBean) {
            ImGiftBean gift = (ImGiftBean) content;
            text.setText(text.getContext().getString(R.string.message_gift, gift.name, gift.count));
        } else if (content instanceof ImCallMessageBean) {
            ImCallMessageBean.CallType type = ((ImCallMessageBean) content).type;
            text.setText(type == ImCallMessageBean.CallType.CALL_VIDEO ? R.string.video_call : R.string.voice_call);
            // Calls back the contact with the same call type as the record.
            click = v -> handler.startCallFromUser((UserBase) sender, type);
        } else {
            // Any other content, such as plain text, shows as its string form.
            text.setText(String.valueOf(content));
        }
        // A final copy is needed because the lambda cannot capture click, which is reassigned
        // above.
        View.OnClickListener action = click;
        // Set on every bind, replacing the listener a recycled row carried from its previous
        // message.
        helper.getView(R.id.msg_bubble).setOnClickListener(v -> {
            itemClicked = true;
            if (action != null) {
                action.onClick(v);
            }
        });
        TextView status = helper.getView(R.id.msg_status);
        // The mark hides once a message is sent; a failed one shows "!", any other unsent one "…".
        status.setVisibility(message.getStatus() == DisplayMessage.SENT ? View.GONE : View.VISIBLE);
        status.setText(message.getStatus() == DisplayMessage.FAILED ? "!" : "…");
        status.setOnClickListener(v -> {
            itemClicked = true;
            // Only a failed message resends; tapping a sending mark just records the tap.
            if (message.getStatus() == DisplayMessage.FAILED) {
                handler.resendMessage(message);
            }
        });
    }

    public interface IMessageHandler {
        void resendMessage(DisplayMessage message);

        void startCallFromUser(UserBase userBase, ImCallMessageBean.CallType type);
    }
}
