/*
 * Builds the chat input bar from message_control_panel and hands every tap to an IContralPanel
 * listener, except the gift button, which goes to the host activity as an ISendGift. The send
 * button clears the field only when the listener's onSendText returns true, so a refused text
 * stays in place. Drafts are kept in the shared CommonConstants.DRAFTS map keyed by target id:
 * saveDraft writes them and the caller restores one through setDraftContent. setActivity and
 * setContralPanelListener must be called before the first tap or focus, since the handlers read
 * those fields as they are.
 */
package vchat.faceme.message.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import vchat.common.constant.CommonConstants;
import vchat.common.entity.ChargeInfo;
import vchat.common.entity.response.UserInfo;
import vchat.common.greendao.im.ImCardInfoBean;
import vchat.common.manager.UserManager;
import vchat.common.model.GroupChatMember;
import vchat.faceme.message.R;
import vchat.faceme.message.view.iv.IContralPanel;
import vchat.faceme.message.view.iv.ISendGift;

/**
 * The conversation's input: text or hold-to-talk, send, and the actions row (gift, card, voice
 * and video call, add friend) that the more button opens.
 */
public class ConversationControlPanelView extends LinearLayout {
    private final EditText input;
    private final VoiceView voiceView;
    private final View actions;
    private Activity activity;
    private IContralPanel listener;

    public ConversationControlPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.message_control_panel, this);
        input = findViewById(R.id.panel_input);
        voiceView = findViewById(R.id.bt_voice);
        actions = findViewById(R.id.panel_actions);
        // Focusing the field asks the listener to scroll to the end, so the newest message shows
        // while typing.
        input.setOnFocusChangeListener((v, focused) -> {
            if (focused) {
                listener.scrollToBottom();
            }
        });
        findViewById(R.id.panel_voice_switch).setOnClickListener(v -> {
            // Anything but VISIBLE counts as hidden, so the first tap from text mode shows the
            // voice button and hides the field, and the next tap reverses it.
            boolean toVoice = voiceView.getVisibility() != VISIBLE;
            voiceView.setVisibility(toVoice ? VISIBLE : GONE);
            input.setVisibility(toVoice ? GONE : VISIBLE);
        });
        findViewById(R.id.panel_send).setOnClickListener(v -> {
            if (listener.onSendText(input.getText().toString())) {
                input.setText("");
            }
        });
        // The more button toggles the actions row; hidePanel closes it from outside.
        findViewById(R.id.panel_more).setOnClickListener(v -> actions.setVisibility(actions.getVisibility() == VISIBLE ? GONE : VISIBLE));
        // The activity given to setActivity must implement ISendGift, or this cast throws
        // ClassCastException.
        findViewById(R.id.panel_gift).setOnClickListener(v -> ((ISendGift) activity).showGiftPanel());
        findViewById(R.id.panel_card).setOnClickListener(v -> listener.onSendCard(myCard()));
        findViewById(R.id.panel_voice_call).setOnClickListener(v -> listener.onEmptyCallback());
        findViewById(R.id.panel_video_call).setOnClickListener(v -> listener.onEmptyCallbackTwo());
        findViewById(R.id.panel_add_friend).setOnClickListener(v -> listener.addFriendOrToast());
    }

    /**
     * The card carries only the signed-in user's id and nickname.
     */
    private ImCardInfoBean myCard() {
        UserInfo me = UserManager.getInstance().getUser();
        ImCardInfoBean card = new ImCardInfoBean();
        card.userId = me.userId;
        card.nickname = me.nickname;
        return card;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setContralPanelListener(IContralPanel listener) {
        this.listener = listener;
    }

    public void setConversationPannelListener(IConversationPannel listener) {
    }

    /** The actions, which need the contact, open once it is known. */
    public void setTargetUserId(int targetUserId) {
        // A non-positive id, such as 0 before the contact is known, disables the more button, so
        // the actions row can't be opened.
        findViewById(R.id.panel_more).setEnabled(targetUserId > 0);
    }

    public String getGreetingText() {
        return getContext().getString(R.string.greeting_text);
    }

    /** Calling is open to friends only. */
    public void setFriendState(boolean isFriend) {
        findViewById(R.id.panel_voice_call).setEnabled(isFriend);
        findViewById(R.id.panel_video_call).setEnabled(isFriend);
    }

    /** The hint tells what a message costs, unless it is free. */
    public void setCharge(ChargeInfo chargeInfo) {
        // Null info or a VIP gives charge 0 and the plain hint; a non-VIP whose per-message charge
        // is 10 sees the charge hint with 10 filled in.
        long charge = chargeInfo == null || chargeInfo.isVip() ? 0 : chargeInfo.getNormal_message_charge_num();
        input.setHint(charge > 0 ? getContext().getString(R.string.message_charge_hint, charge) : getContext().getString(R.string.message_input_hint));
    }

    public void setDraftContent(String content) {
        input.setText(content);
        // Puts the cursor after the draft; content must not be null, since its length is read.
        input.setSelection(content.length());
    }

    public void saveDraft(String targetId) {
        String text = input.getText().toString();
        // An empty field removes the entry instead of storing an empty string, so the map only
        // ever holds non-empty drafts.
        if (TextUtils.isEmpty(text)) {
            CommonConstants.DRAFTS.remove(targetId);
        } else {
            CommonConstants.DRAFTS.put(targetId, text);
        }
    }

    public void insertEmoji(String emoji) {
        // getSelectionStart is -1 when the field has no cursor, so it is clamped to 0 and the
        // emoji then goes at the start.
        input.getText().insert(Math.max(0, input.getSelectionStart()), emoji);
    }

    public void onEmojiKey(int keyCode) {
        // Only a key-down is sent, which is enough for the field to act, e.g. KEYCODE_DEL deletes
        // the character before the cursor.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    public void hidePanel() {
        actions.setVisibility(GONE);
    }

    public void resetInputState() {
        // Back to text mode, the same state the voice switch returns to.
        voiceView.setVisibility(GONE);
        input.setVisibility(VISIBLE);
    }

    public interface IConversationPannel {
        void onMemberClicked(GroupChatMember member);
    }
}
