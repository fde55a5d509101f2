/*
 * Compile-time int constants, one per view id, in a nested id class; both classes have private
 * constructors, so they serve only as namespaces.
 */
package vchat.video;

/**
 * The ids that this module's ButterKnife annotations name. ButterKnife's compiler binds each field
 * named here to the id of the same name in vchat.video.R; the values only keep the annotations constant.
 */
public final class R2 {
    private R2() {
    }

    public static final class id {
        private id() {
        }

        /**
         * The values run one per id from 4000 upward; a new id takes an unused value so that all
         * of them stay distinct.
         */
        public static final int animation_view = 4000;
        public static final int blur_view = 4001;
        public static final int cl_every_match = 4002;
        public static final int fl_video_call_locale_view = 4003;
        public static final int iv_no_data = 4004;
        public static final int iv_video_filter = 4005;
        public static final int iv_video_match = 4006;
        public static final int iv_video_matching = 4007;
        public static final int iv_vip_tips = 4008;
        public static final int recyclerView = 4009;
        public static final int title_bar = 4010;
        public static final int tv_match_tip = 4011;
        public static final int tv_match_tips = 4012;
        public static final int tv_price = 4013;
        public static final int tv_vip_visible = 4014;
    }
}
