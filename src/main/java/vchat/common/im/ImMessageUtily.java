/*
 * Keeps one table from IM object name to content class. toImMessage writes the content as JSON,
 * and toDisplayMessage reads it back with the class that the object name maps to.
 * sendGiftImMessage builds a gift DisplayMessage and hands it to RongyunUtily, telling the caller
 * first that it was attached and then the outcome of the send.
 */
package vchat.common.im;

import android.content.Context;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import vchat.common.greendao.im.ImCallMessageBean;
import vchat.common.greendao.im.ImCardInfoBean;
import vchat.common.greendao.im.ImGiftBean;
import vchat.common.greendao.im.ImImageBean;
import vchat.common.greendao.im.ImVideoBean;
import vchat.common.greendao.im.ImVoiceBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.im.bean.DisplayConversation.DisplayConversationType;
import vchat.common.im.bean.DisplayMessage;

/**
 * Turns the IM's messages into the screens' and back: each kind's bean travels as JSON.
 */
public final class ImMessageUtily {
    public static final String TEXT = "RC:TxtMsg", IMAGE = "RC:ImgMsg", STICKER = "VC:StickerMsg",
            VOICE = "RC:VcMsg", CARD = "VC:CardMsg", GIFT = "VC:GiftMsg", CALL = "VC:CallMsg",
            VIDEO = "RC:SightMsg", RECALL = "RC:RcNtf";
    /**
     * Content class per object name; an object name must be in this table for its content to be
     * parsed back, and image and sticker share ImImageBean.
     */
    private static final Map<String, Class<?>> KINDS = new HashMap<>();
    private static final Gson GSON = new Gson();

    static {
        // Text and recall content is a plain String, written and read as a JSON string.
        KINDS.put(TEXT, String.class);
        KINDS.put(IMAGE, ImImageBean.class);
        KINDS.put(STICKER, ImImageBean.class);
        KINDS.put(VOICE, ImVoiceBean.class);
        KINDS.put(CARD, ImCardInfoBean.class);
        KINDS.put(GIFT, ImGiftBean.class);
        KINDS.put(CALL, ImCallMessageBean.class);
        KINDS.put(VIDEO, ImVideoBean.class);
        KINDS.put(RECALL, String.class);
    }

    private static final ImMessageUtily INSTANCE = new ImMessageUtily();

    private ImMessageUtily() {
    }

    public static ImMessageUtily getInstance() {
        return INSTANCE;
    }

    /** Sends one gift to the user as a gift message, with its animation if it has one. */
    public void sendGiftImMessage(Context context, UserBase user, String ryId, int giftId, String name, String image,
                                  long price, int isEffect, String effectUrl, int fromType, int subType,
                                  RongyunUtily.RongPreMessageCallbackWithUpload<DisplayMessage> callback) {
        ImGiftBean gift = new ImGiftBean();
        gift.giftId = giftId;
        gift.name = name;
        gift.price = price;
        // A gift message always carries exactly one gift.
        gift.count = 1;
        // The animation address is kept only when isEffect is 1; any other value sends no
        // animation.
        gift.svga = isEffect == 1 ? effectUrl : null;
        DisplayMessage message = new DisplayMessage(DisplayConversationType.PRIVATE, ryId, GIFT, gift);
        // The caller gets the message before it is sent, so it can show it at once.
        callback.onAttached(message);
        RongyunUtily.getInstance().sendMessage(message, new RongyunUtily.RongResultCallBack<DisplayMessage>() {
            @Override
            public void onSuccess(DisplayMessage sent) {
                callback.onSuccess(sent);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // On error the caller gets the same message object, whose status RongyunUtily has
                // already set to FAILED.
                callback.onError(message, errorCode);
            }
        });
    }

    public static DisplayMessage toDisplayMessage(RongIMClient.Message message) {
        // Conversation types are mapped by enum name, so both enums must use the same names or
        // valueOf throws.
        DisplayMessage display = new DisplayMessage(DisplayConversationType.valueOf(message.conversationType.name()),
                message.targetId, message.objectName, GSON.fromJson(message.content, KINDS.get(message.objectName)));
        display.setMessageId(message.messageId);
        display.setSenderId(message.senderUserId);
        display.setSentTime(message.sentTime);
        // Only a message whose direction is SEND counts as the user's own.
        display.setSend(message.direction == RongIMClient.Message.SEND);
        return display;
    }

    public static RongIMClient.Message toImMessage(DisplayMessage display) {
        // The id and sent time are not copied; the IM assigns them on send and RongyunUtily writes
        // them back.
        RongIMClient.Message message = new RongIMClient.Message();
        message.conversationType = RongIMClient.ConversationType.valueOf(display.getConversationType().name());
        message.targetId = display.getTargetId();
        message.senderUserId = display.getSenderId();
        message.objectName = display.getObjectName();
        message.content = GSON.toJson(display.getContent());
        return message;
    }
}
