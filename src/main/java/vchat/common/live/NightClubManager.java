/*
 * Keeps the last answer of GetCurrentRoom. load fetches and stores it, refresh runs load through
 * RxTools2Kt.exec, and getCurrentRoomInfo reads the stored value without a request.
 */
package vchat.common.live;

import com.kevin.core.http.net.RestClient;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;

import vchat.common.entity.NightClubRoomInfo;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;

/**
 * The night club on now (the live show last started), as the server last told it.
 */
public final class NightClubManager {
    private static final NightClubManager INSTANCE = new NightClubManager();
    /**
     * Volatile, so a value written by load on one thread is seen by readers on other threads.
     */
    private volatile NightClubRoomInfo currentRoomInfo;

    public static NightClubManager getInstance() {
        return INSTANCE;
    }

    public NightClubRoomInfo getCurrentRoomInfo() {
        return currentRoomInfo;
    }

    /**
     * Asks the server for the current room (null when none is on); call it off the main thread.
     */
    public NightClubRoomInfo load() throws IOException {
        // Assigned only when the request returns, so a failed request keeps the previous room.
        currentRoomInfo = RestClient.builder().url("/xchat/live/nightClubApi/GetCurrentRoom")
                .build(NightClubRoomInfo.class).execute();
        return currentRoomInfo;
    }

    public void refresh() {
        RxTools2Kt.exec(new IExec<NightClubRoomInfo>() {
            @Override
            public NightClubRoomInfo execute() throws Exception {
                return load();
            }

            // Nothing to do here, since load has already stored the result.
            @Override
            public void onSuccess(NightClubRoomInfo result) {
            }

            // Errors are dropped and the previous room stays.
            @Override
            public void onError(@NotNull LocaleException e) {
            }
        });
    }
}
