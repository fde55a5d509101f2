package vchat.common.entity;

/**
 * The night club's settings; the home screen only waits for them before showing its banners.
 */
public class NightClubConfig {
}
