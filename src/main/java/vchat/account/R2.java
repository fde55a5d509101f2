/*
 * Holds the ids in an id class shaped like R.id, for use in ButterKnife annotations. A field here
 * works only when vchat.account.R has an id of the same name. Renaming or removing a layout id
 * therefore means changing its field here too, and binding a new id means adding a field here.
 */
package vchat.account;

/**
 * The ids that this module's ButterKnife annotations name. ButterKnife's compiler binds each field
 * named here to the id of the same name in vchat.account.R; the values only keep the annotations constant.
 */
public final class R2 {
    private R2() {
    }

    public static final class id {
        private id() {
        }

        public static final int avatar = 3000;
        public static final int edittext_layout = 3001;
        public static final int faceToolbar = 3002;
        public static final int facebook = 3003;
        public static final int google = 3004;
        public static final int icv = 3005;
        public static final int iv_camera_mask = 3006;
        public static final int iv_clear = 3007;
        public static final int ll_resend = 3008;
        public static final int mMediaPlayer = 3009;
        public static final int next = 3010;
        public static final int phone = 3011;
        public static final int progress_bar = 3012;
        public static final int sentMobile = 3013;
        public static final int title_bar = 3014;
        public static final int toolbar = 3015;
        public static final int tvMore = 3016;
        public static final int tv_agreement = 3017;
        public static final int tv_privacy_policy = 3018;
        public static final int tv_resend = 3019;
        public static final int fill_toolbar = 3369;
        public static final int et_nickname = 3626;
        public static final int rv_chat_tags = 3731;
        public static final int rv_countries = 3732;
    }
}
