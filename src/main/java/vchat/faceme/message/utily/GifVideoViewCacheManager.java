/*
 * Remembers which picture view shows which address so a rebind with the same address does not load
 * again; the map is static and lives until clear.
 */
package vchat.faceme.message.utily;

import java.util.HashMap;
import java.util.Map;

import com.kevin.core.imageloader.FaceImageView;

/**
 * The picture views of the open conversation by address, so each is loaded once.
 */
public final class GifVideoViewCacheManager {
    private static final Map<String, FaceImageView> VIEWS = new HashMap<>();

    private GifVideoViewCacheManager() {
    }

    public static void load(FaceImageView view, String address) {
        // Example: a view rebound to the address it already shows does nothing; rebound to a new
        // address, its old entry is dropped, it is mapped to the new one and loads it.
        if (VIEWS.get(address) != view) {
            // A recycled view may still be mapped to its previous address, so that entry goes
            // before the new one is added.
            VIEWS.values().remove(view);
            VIEWS.put(address, view);
            view.loadUrl(address);
        }
    }

    public static void clear() {
        VIEWS.clear();
    }
}
