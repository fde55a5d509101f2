/*
 * Caches profiles by user id in a concurrent map filled by blocking server requests, and finds a
 * cached profile by IM id with a linear scan.
 */
package vchat.common.provider;

import com.kevin.core.http.net.RestClient;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import vchat.common.greendao.user.UserBase;

/**
 * Other users' profiles, fetched from the server once and kept.
 */
public final class UserProvider {
    private final Map<Long, UserBase> users = new ConcurrentHashMap<>();

    /** The kept profile with this IM id, or null when none is kept. */
    public UserBase getUserByRyId(String ryId) {
        for (UserBase user : users.values()) {
            if (ryId.equals(user.getRyId())) {
                return user;
            }
        }
        return null;
    }

    /**
     * The kept profile, or the server's when none is kept or force asks for a fresh one. Call it
     * off the main thread.
     */
    public UserBase getOrFetchUserBase(long uid, boolean force) throws IOException {
        // force skips the cache read but still replaces the cached entry with the new answer.
        UserBase user = force ? null : users.get(uid);
        if (user == null) {
            user = RestClient.builder().url("/xchat/user/userApi/GetUserInfo").params("user_id", uid)
                    .build(UserBase.class).execute();
            // Two threads that miss the same uid both fetch it, and the later put wins. A null
            // answer throws, since ConcurrentHashMap rejects null values.
            users.put(uid, user);
        }
        return user;
    }
}
