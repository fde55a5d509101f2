/*
 * Sends gifts from a gift panel and loads the gift list and VIP info that the panel shows.
 * sendGift picks one of two paths. From type 4 pays for a gift to the creator of the current night
 * club room. Any other type pays for a gift to the given user, refreshes VIP info in the
 * background, and then resolves that user's local record to send an IM gift message. Results reach
 * the view through onGiftSent, showGiftTools, showGiftToolsError and showVipInfo. A successful IM
 * send also posts a GetMessageEvent on EventBus.
 */
package vchat.faceme.message.presenter;

import com.innotech.deercommon.bean.base.BaseResponse;
import com.kevin.core.app.KlCore;
import com.kevin.core.http.net.RestClient;
import com.kevin.core.http.net.RestClientBuilder;
import com.kevin.core.http.ui.KlLoader;
import com.kevin.core.imageloader.FaceImageView;
import com.kevin.core.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import vchat.common.callback.IRequestCallBack;
import vchat.common.manager.UserManager;
import vchat.common.entity.GiftBean;
import vchat.common.entity.NightClubRoomInfo;
import vchat.common.entity.response.GiftToolsResponse;
import vchat.common.event.GetMessageEvent;
import vchat.common.greendao.im.ImGiftBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.im.ImMessageUtily;
import vchat.common.im.RongyunUtily;
import vchat.common.im.bean.DisplayMessage;
import vchat.common.live.NightClubManager;
import vchat.common.manager.ContactUpdateManager;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ExecPresenter;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;
import vchat.common.provider.ProviderFactory;
import vchat.faceme.message.contract.LiveRoomGiftContract;

public class LiveRoomGiftsPresenter extends LiveRoomGiftContract.Presentr {

    /**
     * Looks the recipient up by ryId in the local user provider off the UI thread. If there is no
     * local record, it fetches the user by userId through ContactUpdateManager and sends from that
     * callback. Errors from either lookup are dropped, so no IM message is sent and the view is
     * not told.
     */
    private void loadUserAndSendGift(final long userId, final String ryId, final GiftBean bean, final int fromType, final int subType) {
        RxTools2Kt.exec(new IExec<UserBase>() {
            @Override
            public UserBase execute() throws Exception {
                return ProviderFactory.getInstance().getUserProvider().getUserByRyId(ryId);
            }

            @Override
            public void onSuccess(UserBase user) {
                if (user != null) {
                    sendGiftMessage(bean, user, fromType, subType);
                } else {
                    // not stored locally: fetch the contact first
                    ContactUpdateManager.getInstance().fetchUser(userId, new IRequestCallBack<UserBase>() {
                        @Override
                        public void onSuccess(UserBase result) {
                            sendGiftMessage(bean, result, fromType, subType);
                        }

                        @Override
                        public void onError(UserBase result) {

                        }
                    });
                }
            }

            @Override
            public void onError(@NotNull LocaleException e) {

            }
        });
    }

    /**
     * A null user returns before any request is made. The background call pays for exactly one
     * gift (num 1) from the logged-in user, and the response body is not inspected. onSuccess then
     * starts the VIP refresh and the IM message.
     */
    private void sendGiftToUser(final GiftBean gift, final UserBase user, final int fromType, final int subType) {
        if (user == null) {
            return;
        }
        exec(new ExecPresenter.Exec<Boolean>() {
            @Override
            protected Boolean doInBackground() throws Exception {
                RestClientBuilder client = RestClient.builder();
                client.url("/xchat.paycenter/payCenterApi/sendGift");
                // The sender id is read from UserManager's current user, so a logged-in user must
                // exist when this runs.
                client.params("user_id", UserManager.getInstance().getUser().userId);
                client.params("to_user_id", user.getUserId());
                client.params("gift_id", gift.getId());
                client.params("num", 1);
                client.params("from_type", fromType);
                client.build(BaseResponse.class).execute();
                return true;
            }

            @Override
            protected void onSuccess(Boolean b) {
                refreshVipStatus();
                // The view is notified here after payment, and again in sendGiftMessage when the
                // IM send succeeds. One gift can therefore trigger onGiftSent twice.
                loadUserAndSendGift(user.getUserId(), user.getRyId(), gift, fromType, subType);
                if (isViewAttached()) {
                    view.onGiftSent();
                }
            }
        });
    }

    /**
     * The room is read inside the background task. With no current room it returns false, so no
     * request is made and the view is not notified. The recipient is the room creator, and room_id
     * is added to the request. This path sends no IM message.
     */
    private void sendGiftToNightClub(final GiftBean gift, final int fromType) {
        exec(new ExecPresenter.Exec<Boolean>() {
            @Override
            protected Boolean doInBackground() throws Exception {
                NightClubRoomInfo nightClubRoomInfo = NightClubManager.getInstance().getCurrentRoomInfo();
                if (nightClubRoomInfo != null) {
                    final UserBase user = nightClubRoomInfo.getCreator();
                    RestClientBuilder client = RestClient.builder();
                    client.url("/xchat.paycenter/payCenterApi/sendGift");
                    client.params("user_id", UserManager.getInstance().getUser().userId);
                    client.params("to_user_id", user.getUserId());
                    client.params("gift_id", gift.getId());
                    client.params("num", 1);
                    client.params("room_id", nightClubRoomInfo.getRoomId());
                    client.params("from_type", fromType);
                    client.build(BaseResponse.class).execute();
                    return true;
                }
                return false;
            }

            @Override
            protected void onSuccess(Boolean aBoolean) {
                if (aBoolean && isViewAttached()) {
                    view.onGiftSent();
                }
            }
        });
    }

    /**
     * Needs the gift image already cached locally. If getLocalStorePath returns null, or the user
     * is null, it returns silently before showing the loader. The loader shown below is hidden
     * only in onCanceled, onError and onSuccess; onAttached, onInsertSuccess and onProgress leave
     * it visible.
     */
    final void sendGiftMessage(final GiftBean bean, final UserBase user, final int fromType, final int subType) {
        String localStorePath = FaceImageView.getLocalStorePath(bean.getGiftUrl());
        if (localStorePath == null) {
            return;
        }

        if (user == null)
            return;

        KlLoader.showLoading(getContext());

        ImMessageUtily.getInstance()
                .sendGiftImMessage(KlCore.getContext(), user, user.getRyId(),
                        bean.getId(),
                        bean.getName(),
                        localStorePath,
                        bean.getPrice(),
                        bean.getIsEffect(),
                        bean.getGiftUrl(), fromType, subType ,
                        new RongyunUtily.RongPreMessageCallbackWithUpload<DisplayMessage>() {
                            @Override
                            public void onAttached(DisplayMessage message) {
                                LogUtil.debug("robin_sendgift", "onAttached");
                            }

                            @Override
                            public void onCanceled(DisplayMessage message) {
                                LogUtil.debug("robin_sendgift", "onCanceled" + message);
                                KlLoader.hideLoading();
                            }

                            @Override
                            public void onError(DisplayMessage message, Object object) {
                                LogUtil.debug("robin_sendgift", "onError:" + object);
                                KlLoader.hideLoading();
                            }

                            @Override
                            public void onInsertSuccess(DisplayMessage message) {
                                LogUtil.debug("robin_sendgift", "onInsertSuccess");
                            }

                            @Override
                            public void onProgress(DisplayMessage message, int i) {

                            }

                            @Override
                            public void onSuccess(DisplayMessage message) {
                                LogUtil.debug("robin_sendgift", "发送成功");
                                KlLoader.hideLoading();
                                if (user != null) {
                                    // The sent content is cast to ImGiftBean and tagged with the
                                    // recipient, so listeners of GetMessageEvent know the contact.
                                    // The event is keyed by the message id and the recipient's
                                    // ryId.
                                    ImGiftBean imGiftBean = (ImGiftBean) message.getContent();
                                    imGiftBean.sendToContact = user;
                                    GetMessageEvent event = new GetMessageEvent();
                                    event.message = message;
                                    event.setMessageId(message.getMessageId());
                                    event.setTargetId(user.getRyId());
                                    EventBus.getDefault().post(event);
                                }
                                // This checks only that view is non-null, not isViewAttached as
                                // the other callbacks do.
                                if (view != null) {
                                    view.onGiftSent();
                                }
                            }
                        });

    }

    /**
     * Runs refreshVipInfo off the UI thread as fire-and-forget; the result and any error are
     * discarded.
     */
    private void refreshVipStatus() {
        RxTools2Kt.exec(new IExec<Object>() {
            @Override
            public Object execute() throws Exception {

                VipManager.Companion.getInstance().refreshVipInfo();
                return null;
            }

            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onError(@NotNull LocaleException e) {

            }
        });

    }

    public void loadVipInfo() {
        // The result of getVipInfo is passed to the view as is, and only when a view is present.
        exec(new ExecPresenter.Exec<VipManager.VipInfo>(false) {
            @Override
            protected VipManager.VipInfo doInBackground() throws Exception {
                return VipManager.Companion.getInstance().getVipInfo();
            }

            @Override
            protected void onSuccess(VipManager.VipInfo vipInfo) {
                if (view != null) {
                    view.showVipInfo(vipInfo);
                }
            }
        });
    }

    public void loadGiftTools(final int type) {
        exec(new ExecPresenter.Exec<GiftToolsResponse>(true) {

            // super.onError runs first, and then the view gets its error state if it is still
            // attached.
            @Override
            protected void onError(@NotNull LocaleException e) {
                super.onError(e);
                if (isViewAttached()) {
                    view.showGiftToolsError();
                }
            }

            @Override
            protected GiftToolsResponse doInBackground() throws Exception {
                RestClientBuilder client = RestClient.builder();
                client.url("/xchat/common/commonApi/GetGiftTools");
                client.params("type", type);
                // The caller's type is sent unchanged as the "type" parameter. The view receives
                // the list from the parsed response.
                return client.build(GiftToolsResponse.class).execute();
            }

            @Override
            protected void onSuccess(GiftToolsResponse giftToolsResponse) {
                if (isViewAttached()) {
                    view.showGiftTools(giftToolsResponse.getList());
                }
            }
        });
    }

    /**
     * On the night club path the server receives from_type 1 rather than 4, and the user and type
     * arguments are ignored. Every other fromtype is passed through as from_type, with type passed
     * as the IM message's subType.
     */
    public void sendGift(GiftBean bean, int fromtype, UserBase user, int type) {
        LogUtil.info("robin_sendgift", "fromtype:" + fromtype);
        // from type 4 sends the gift to the host of the current night club room
        if (fromtype == 4) {
            sendGiftToNightClub(bean, 1);
        } else {
            sendGiftToUser(bean, user, fromtype, type);
        }
    }

}
