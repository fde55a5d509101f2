// Stand-in for the Qkm video player's play report (the maker's own player, not served).
package com.qukan.media.player;

public final class QkmPlayData {
}
