/*
 * Conversation types of the screens, each tied to its Values number so that stored numbers map
 * back through setValue.
 */
package vchat.common.im.bean;

import vchat.common.constant.Values;

public class DisplayConversation {
    public enum DisplayConversationType {
        /**
         * Names must match RongIMClient's ConversationType, because the IM classes convert between
         * the two by name.
         */
        PRIVATE(Values.TYPE_PRIVATE), SYSTEM(Values.TYPE_SYSTEM), GROUP(Values.TYPE_GROUP);

        private final int value;

        DisplayConversationType(int value) {
            this.value = value;
        }

        /** The type of a conversation type value, private for an unknown one. */
        public static DisplayConversationType setValue(int value) {
            for (DisplayConversationType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return PRIVATE;
        }
    }
}
