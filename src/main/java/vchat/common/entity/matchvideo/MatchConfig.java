/*
 * Gson fills the private fields from the JSON keys named in @SerializedName, so those keys differ
 * from the Java names. The class offers getters only. The tips array is returned as held, so a
 * caller that changes it changes this config.
 */
package vchat.common.entity.matchvideo;

import com.google.gson.annotations.SerializedName;

/**
 * The user's quick video match terms from the server: the prices in diamonds, the free matches
 * left today, the tips shown while matching, whether free matches may be offered (1) and the voice
 * engine's parameters.
 */
public class MatchConfig {
    @SerializedName("match_cost")
    private int matchCost;
    @SerializedName("filter_cost")
    private int filterCost;
    @SerializedName("left_match_counts")
    private int leftMatchCounts;
    @SerializedName("matching_tips")
    private String[] matchingTips;
    @SerializedName("is_can_hal_time")
    private int isCanHalTime;
    @SerializedName("engine_config")
    private String engineConfig;

    public int getMatchCost() {
        return matchCost;
    }

    /**
     * Returns filterCost, the price read from the filter_cost key.
     */
    public int getFilterCose() {
        return filterCost;
    }

    public int getLeftMatchCounts() {
        return leftMatchCounts;
    }

    public String[] getMatchingTips() {
        return matchingTips;
    }

    /**
     * Returns the raw int from is_can_hal_time, not a boolean.
     */
    public int getIsCanHalTime() {
        return isCanHalTime;
    }

    /**
     * The engine parameters as one unparsed string.
     */
    public String getEngineConfig() {
        return engineConfig;
    }
}
