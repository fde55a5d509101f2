/*
 * Holds one app-wide match state that screens read and write through a single instance. A match
 * runs from setMatching(true) until one of two things happens. cancelMatch ends it and notifies
 * the registered listeners. A MatchVideoEvent arriving on the main thread also ends it, storing
 * the found partner's info and opening the date route. joinVoice then opens the voice session: the
 * returned VoiceStatus, registered with the voice engine, tracks whether the partner is present
 * and forwards join and leave calls to its observers. leaveVoice ends that session.
 */
package vchat.common.video;

import com.alibaba.android.arouter.launcher.ARouter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import vchat.common.agora.VoiceEngineListener;
import vchat.common.agora.VoiceEngineManager;
import vchat.common.entity.matchvideo.MatchConfig;
import vchat.common.entity.matchvideo.VideoMatchInfo;
import vchat.common.event.MatchVideoEvent;
import vchat.common.manager.UserManager;
import vchat.common.manager.VipManager;

/**
 * The quick video match that the screens share: whether one is running, its terms, the match
 * page's state and, once a partner is found, the date's voice session.
 */
public final class VideoMatchManager {
    private static final VideoMatchManager INSTANCE = new VideoMatchManager();
    /**
     * Copy-on-write, so a listener may add or remove listeners, itself included, while cancelMatch
     * walks the list.
     */
    private final List<IMatchActionListener> matchActionListeners = new CopyOnWriteArrayList<>();
    private boolean matching;
    private long matchId;
    private MatchConfig matchConfig;
    private VipManager.VipInfo vipInfo;
    private int freeMatchTimes;
    private int matchCost;
    private boolean payForMatch;
    private long balance;
    private boolean matchPageOpen;
    private boolean inMatchPage;
    private VideoMatchInfo matchInfo;
    private VoiceStatus voiceStatus;

    /**
     * Registering here means the single instance hears match events from the moment it is first
     * used.
     */
    private VideoMatchManager() {
        EventBus.getDefault().register(this);
    }

    public static VideoMatchManager getInstance() {
        return INSTANCE;
    }

    public boolean isMatching() {
        return matching;
    }

    public void setMatching(boolean matching) {
        this.matching = matching;
    }

    public void setMatchId(long matchId) {
        this.matchId = matchId;
    }

    public MatchConfig getMatchConfig() {
        return matchConfig;
    }

    public void setMatchConfig(MatchConfig matchConfig) {
        this.matchConfig = matchConfig;
    }

    public VipManager.VipInfo getVipInfo() {
        return vipInfo;
    }

    public void setVipInfo(VipManager.VipInfo vipInfo) {
        this.vipInfo = vipInfo;
    }

    public void setFreeMatchTimes(int freeMatchTimes) {
        this.freeMatchTimes = freeMatchTimes;
    }

    public void setMatchCost(int matchCost) {
        this.matchCost = matchCost;
    }

    public void setPayForMatch(boolean payForMatch) {
        this.payForMatch = payForMatch;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public void setMatchPageOpen(boolean matchPageOpen) {
        this.matchPageOpen = matchPageOpen;
    }

    public void setInMatchPage(boolean inMatchPage) {
        this.inMatchPage = inMatchPage;
    }

    public String getEngineConfig() {
        // Null until a config is set.
        return matchConfig == null ? null : matchConfig.getEngineConfig();
    }

    public void addMatchActionListener(IMatchActionListener listener) {
        matchActionListeners.add(listener);
    }

    public void removeMatchActionListener(IMatchActionListener listener) {
        matchActionListeners.remove(listener);
    }

    /**
     * The running match was stopped: every listener hears it.
     */
    public void cancelMatch() {
        // Cleared before listeners run, so any listener that asks isMatching already sees false.
        matching = false;
        for (IMatchActionListener listener : matchActionListeners) {
            listener.onMatchAction(VideoMatchActionEnum.CANCEL_MATCHINTG);
        }
    }

    /**
     * A partner was found: the match ends and the date screen opens with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchVideo(MatchVideoEvent event) {
        // Cleared as in cancelMatch, but no listener is told; the found match goes to the date
        // screen instead.
        matching = false;
        // Replaces any earlier match's info; getMatchInfo returns the latest one.
        matchInfo = event.info;
        ARouter.getInstance().build("/video/date").navigation();
    }

    public VideoMatchInfo getMatchInfo() {
        return matchInfo;
    }

    public VoiceStatus getVoiceStatus() {
        return voiceStatus;
    }

    /**
     * Joins the date's voice channel as the signed-in user, to talk with remoteUid.
     */
    public VoiceStatus joinVoice(long remoteUid, String channelId, String token) {
        // A new status replaces any earlier one, so getVoiceStatus returns the session joined
        // last.
        voiceStatus = new VoiceStatus(remoteUid);
        // The status is passed as the engine's listener, so the engine's join and leave calls
        // reach it; the local uid is the signed-in user's id.
        VoiceEngineManager.getInstance().joinChannel(token, channelId,
                UserManager.getInstance().getUser().userId, voiceStatus);
        return voiceStatus;
    }

    /**
     * Ends the date's voice session, if there is one.
     */
    public void leaveVoice() {
        if (voiceStatus != null) {
            // Clearing the field afterwards makes getVoiceStatus return null and a second
            // leaveVoice do nothing.
            VoiceEngineManager.getInstance().leaveChannel();
            voiceStatus = null;
        }
    }

    public interface IMatchActionListener {
        void onMatchAction(VideoMatchActionEnum action);
    }

    /**
     * A date's voice session: whether the partner is in the channel, and the observers that hear
     * the channel's users join and leave.
     */
    public static final class VoiceStatus implements VoiceEngineListener {
        /**
         * Public so a screen can register observers directly; copy-on-write lets an observer
         * register while a callback walks the list.
         */
        public final Observers observers = new Observers();
        private final long remoteUid;
        private boolean remoteJoined;

        VoiceStatus(long remoteUid) {
            this.remoteUid = remoteUid;
        }

        /**
         * Whether the partner is in the channel.
         */
        public boolean isRemoteJoined() {
            return remoteJoined;
        }

        @Override
        public void onUserJoined(long uid) {
            // Only the partner's uid sets the flag: with remoteUid 42, a join of 7 leaves it false
            // and a join of 42 makes it true.
            remoteJoined |= uid == remoteUid;
            // Observers hear every uid, not just the partner's, after the flag is updated.
            for (VoiceEngineListener observer : observers.list) {
                observer.onUserJoined(uid);
            }
        }

        @Override
        public void onUserOffline(long uid) {
            // Only the partner leaving clears it: an offline 7 keeps it true, an offline 42 turns
            // it false.
            remoteJoined &= uid != remoteUid;
            for (VoiceEngineListener observer : observers.list) {
                observer.onUserOffline(uid);
            }
        }
    }

    /**
     * A registration-only wrapper: outsiders can add observers but cannot read or remove them.
     */
    public static final class Observers {
        private final List<VoiceEngineListener> list = new CopyOnWriteArrayList<>();

        public void register(VoiceEngineListener observer) {
            list.add(observer);
        }
    }
}
