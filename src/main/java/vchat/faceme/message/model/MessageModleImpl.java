/*
 * Wraps the chat server's message, gift, contact and live-room calls behind IMessageModle. Each
 * call runs synchronously on the caller's thread and returns the parsed reply, so callers must run
 * it off the main thread; errors from the call pass out as exceptions.
 */
package vchat.faceme.message.model;

import android.content.Context;

import com.google.gson.JsonObject;
import com.kevin.core.http.net.RestClient;
import com.kevin.core.http.net.RestClientBuilder;

import java.util.ArrayList;
import java.util.Arrays;

import vchat.common.entity.ChargeInfo;
import vchat.common.entity.GiftBean;
import vchat.common.entity.LiveRoomInfo;
import vchat.common.greendao.invitefriend.InviteFriendBean;
import vchat.common.greendao.user.User;
import vchat.common.manager.ContactUpdateManager;
import vchat.common.manager.UserManager;

public class MessageModleImpl implements IMessageModle {
    public MessageModleImpl(Context context) {
    }

    /**
     * Every user-scoped request carries the signed-in user's user_id plus the target_id, so a
     * signed-in user must exist before any of these calls.
     */
    private static RestClientBuilder request(String url, long targetId) {
        return RestClient.builder().url(url).params("user_id", UserManager.getInstance().getUser().userId)
                .params("target_id", targetId);
    }

    @Override
    public User getContact(String ryId) throws Exception {
        // The locally known contact wins; the server is asked only when nothing is cached for this
        // id.
        User cached = ContactUpdateManager.getInstance().getContact(ryId);
        return cached != null ? cached : ContactUpdateManager.getInstance().fetchContact(ryId);
    }

    @Override
    public ChargeInfo getChargeInfo(long userId) throws Exception {
        return request("/xchat/message/messageApi/GetChargeInfo", userId).build(ChargeInfo.class).execute();
    }

    @Override
    public ChargeInfo chargeMessage(long userId) throws Exception {
        return request("/xchat/message/messageApi/ChargeMessage", userId).build(ChargeInfo.class).execute();
    }

    @Override
    public InviteFriendBean getInviteInfo(long userId) throws Exception {
        return request("/xchat/user/userApi/GetContactInfo", userId).build(InviteFriendBean.class).execute();
    }

    @Override
    public ArrayList<GiftBean> getGifts() throws Exception {
        // The gift list takes no user parameters; the reply array is copied into a mutable list
        // for the caller.
        return new ArrayList<>(Arrays.asList(RestClient.builder().url("/xchat/gift/giftApi/GetGiftList")
                .build(GiftBean[].class).execute()));
    }

    @Override
    public boolean sendGift(long userId, GiftBean gift, int from) throws Exception {
        // One gift per call (count 1), and the result is the reply's paid flag; a reply without
        // paid makes getAsBoolean throw.
        return request("/xchat/gift/giftApi/SendGift", userId).params("gift_id", gift.getId()).params("count", 1)
                .params("from", from).build(JsonObject.class).execute().get("paid").getAsBoolean();
    }

    @Override
    public LiveRoomInfo getLiveRoom(long userId) throws Exception {
        return request("/xchat/live/liveApi/GetLiveRoomInfo", userId).build(LiveRoomInfo.class).execute();
    }
}
