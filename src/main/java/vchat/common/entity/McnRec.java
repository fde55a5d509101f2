/*
 * Holds the recommended anchors in one public list of AnchorResponse.
 */
package vchat.common.entity;

import java.util.List;

/**
 * Anchors recommended to a paying user.
 */
public class McnRec {
    public List<AnchorResponse> list;
}
