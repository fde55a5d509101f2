/*
 * Checks VoiceTimeManager's event order and listener chain against a local server. It also checks
 * TimeObj's room-time arithmetic at fixed server clocks. The first test records EventBus states
 * and listener calls in one list, so their relative order is asserted directly. The second builds
 * TimeObj values from hour offsets and compares the in-room flag, minutes left and progress.
 */
package vchat.common.agora;

import static org.junit.Assert.*;

import java.util.*;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import vchat.common.agora.VoiceTimeManager.*;
import vchat.faceme.Host;

@RunWith(RobolectricTestRunner.class)
public class VoiceTimeManagerTest {
    private final List<Object> seen = new ArrayList<>();
    private final List<Object> held = new ArrayList<>(); // held weakly by the manager

    @Subscribe
    public void onEvent(VoiceTimeEvent event) {
        seen.add(event.getState());
    }

    private void listen(String name, boolean handles) throws Exception {
        // List.add returns true, so the listener records its name and then reports handled exactly
        // when handles is set.
        VoiceTimeListener listener = t -> seen.add(name) && handles;
        held.add(listener);
        VoiceTimeManager.getInstance().addVoiceTimeListener(listener);
    }

    @Test
    public void openRoomGoesToNewestListenersFirstUntilHandled() throws Exception {
        BackendServer server = Host.startServer();
        // An open span from 0 to 86400 seconds covers the whole day, so the room is open whenever
        // it is refreshed.
        server.setVoiceRoomTime(0, 86400);
        EventBus.getDefault().register(this);
        VoiceTimeManager manager = VoiceTimeManager.getInstance();
        listen("a", false);
        listen("b", false);
        manager.refreshTimeObj();
        Host.settle(() -> seen.contains("a"));
        manager.notifyServerClose();
        // State 1 is posted first. Then b, the newest listener, runs before a, since neither
        // handles it. Closing posts state 0.
        assertEquals(List.of(1, "b", "a", 0), seen);
        seen.clear();
        listen("c", true);
        manager.refreshTimeObj();
        Host.settle(() -> seen.size() > 1);
        // c is newest and handles the event, so a and b, still registered, are not reached.
        assertEquals(List.of(1, "c"), seen);
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    // Start, end and server time of day in hours
    private static TimeObj at(int start, int end, int now) {
        Data data = new Data(start * 3600, end * 3600, 0, "", "", 0);
        // Server time is a whole number of days plus now hours, so its time of day is exactly now.
        // Start and end are seconds of the day.
        return new TimeObj(new Res(data, 19675L * 86400 + now * 3600));
    }

    @Test
    public void timesComeFromServerClock() {
        List<Object> got = new ArrayList<>();
        // 20:00 to 22:00 at 21:00 and 23:00; 22:00 to 02:00 at 23:00, 01:00 and 12:00
        for (TimeObj t : List.of(at(20, 22, 21), at(20, 22, 23), at(22, 2, 23), at(22, 2, 1), at(22, 2, 12))) {
            got.addAll(List.of(t.isInRoomTime(), t.getRemainingMillis() / 60000, t.getProgress()));
        }
        // Outside the room, progress is the part of the closed stretch still to wait: 21 of 22
        // hours from 22:00 to 20:00, and 10 of 20 from 02:00 to 22:00. Inside the room it is 1.
        assertEquals(List.of(true, 60L, 1f, false, 1260L, 21f / 22, true, 180L, 1f, true, 60L, 1f, false, 600L, .5f), got);
        // 3723000 ms is 1 h 2 min 3 s, written without zero padding.
        assertEquals("1:2:3", TimeObj.Companion.formatMillis(3723000));
    }
}
