// Stand-in for the Agora voice and video engine (a device and a server, not served here): engines
// of this process that join one channel hear each other join and leave; the camera's picture is a
// plain view, and a run can see whether its preview is on.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtcEngine {
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static boolean previewing;
    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    public static SurfaceView CreateRendererView(Context context) {
        SurfaceView view = new SurfaceView(context);
        view.setBackgroundColor(0xFF455A64);
        return view;
    }

    public int setParameters(String parameters) {
        return 0;
    }

    public int startPreview() {
        previewing = true;
        return 0;
    }

    public int stopPreview() {
        previewing = false;
        return 0;
    }

    /** Whether the device's camera preview is on; for a run to look at. */
    public static boolean isPreviewing() {
        return previewing;
    }

    /**
     * Events here fire at once on the calling thread, and an optionalUid of 0 stays 0, unlike
     * Agora, which reports them later on its own callback thread and picks a uid itself when given
     * 0.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        leaveChannel();
        synchronized (CHANNELS) {
            channel = channelName;
            uid = optionalUid;
            List<RtcEngine> members = CHANNELS.computeIfAbsent(channelName, name -> new ArrayList<>());
            handler.onJoinChannelSuccess(channelName, uid, 0);
            for (RtcEngine other : members) {
                other.handler.onUserJoined(uid, 0);
                handler.onUserJoined(other.uid, 0);
            }
            members.add(this);
        }
        return 0;
    }

    public int leaveChannel() {
        synchronized (CHANNELS) {
            if (channel != null) {
                List<RtcEngine> members = CHANNELS.get(channel);
                members.remove(this);
                for (RtcEngine other : members) {
                    other.handler.onUserOffline(uid, 0);
                }
                channel = null;
            }
        }
        return 0;
    }
}
