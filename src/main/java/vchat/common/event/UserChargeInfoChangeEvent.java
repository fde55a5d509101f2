/*
 * Keys the new charges by numeric user id, whereas UpdateChargeInfoEvent keys them by IM id
 * string. Both values are fixed at construction.
 */
package vchat.common.event;

import vchat.common.entity.ChargeInfo;

/**
 * The charges of this user changed.
 */
public class UserChargeInfoChangeEvent {
    private final long userId;
    private final ChargeInfo chargeInfo;

    public UserChargeInfoChangeEvent(long userId, ChargeInfo chargeInfo) {
        this.userId = userId;
        this.chargeInfo = chargeInfo;
    }

    public long getUserId() {
        return userId;
    }

    public ChargeInfo getChargeInfo() {
        return chargeInfo;
    }
}
