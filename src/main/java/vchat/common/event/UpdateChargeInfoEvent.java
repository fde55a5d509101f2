/*
 * Pairs a conversation's IM id string with its new charges. Both are fixed at construction, and
 * the ChargeInfo object is shared rather than copied.
 */
package vchat.common.event;

import vchat.common.entity.ChargeInfo;

/**
 * The charges of the conversation with this IM id changed.
 */
public class UpdateChargeInfoEvent {
    private final String ryId;
    private final ChargeInfo chargeInfo;

    public UpdateChargeInfoEvent(String ryId, ChargeInfo chargeInfo) {
        this.ryId = ryId;
        this.chargeInfo = chargeInfo;
    }

    public String getRyId() {
        return ryId;
    }

    public ChargeInfo getChargeInfo() {
        return chargeInfo;
    }
}
