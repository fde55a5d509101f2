/*
 * A list of channels, each with an id, a pay type code and a display name, exposed only through
 * getters. The list is returned as held, not copied.
 */
package vchat.common.entity;

import java.util.List;

/**
 * The pay channels open for a product in the user's country.
 */
public class PayChannelBean {
    private List<Channel_list> channel_list;

    public List<Channel_list> getChannel_list() {
        return channel_list;
    }

    /**
     * Nested and static, so a channel can exist without an enclosing PayChannelBean.
     */
    public static class Channel_list {
        private int channel_id;
        private int pay_type;
        private String channel_name;

        public int getChannel_id() {
            return channel_id;
        }

        public int getPay_type() {
            return pay_type;
        }

        public String getChannel_name() {
            return channel_name;
        }
    }
}
