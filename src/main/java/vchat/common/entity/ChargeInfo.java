/*
 * Getters only: no field can be set through this class. Every value is returned as stored except
 * vip, which isVip turns into a boolean.
 */
package vchat.common.entity;

/**
 * What a contact charges the user for messages and calls, and what the user has to pay with.
 */
public class ChargeInfo {
    private long diamond;
    private int vip;
    private long normal_message_charge_num;
    private int free_message_count;
    private long video_call_charge;
    private long voice_call_charge;

    public long getDiamond() {
        return diamond;
    }

    public boolean isVip() {
        // Only exactly 1 gives true, so 0, 2 or any other value reads as not VIP.
        return vip == 1;
    }

    public long getNormal_message_charge_num() {
        return normal_message_charge_num;
    }

    public int getFreeMessageCount() {
        return free_message_count;
    }

    public long getVideoCallCharge() {
        return video_call_charge;
    }

    public long getVoiceCallCharge() {
        return voice_call_charge;
    }
}
