/*
 * Wraps the offered gifts and returns the list as held, with no copy.
 */
package vchat.common.entity.response;

import java.util.List;

import vchat.common.entity.GiftBean;

/** The gifts on offer. */
public class GiftToolsResponse {
    private List<GiftBean> list;

    public List<GiftBean> getList() {
        return list;
    }
}
