/*
 * Each open method builds an address from the API host, /h5/, a page name and a query, then starts
 * WebActivity with it.
 */
package vchat.common.manager;

import android.content.Context;

import com.kevin.core.app.KlCore;

import vchat.common.web.view.WebActivity;

/**
 * Opens the app's H5 pages, served under /h5/ on the app's server, with the query that tells the
 * page where it was opened from.
 */
public final class LocalH5Provider {
    private static final LocalH5Provider INSTANCE = new LocalH5Provider();

    public static LocalH5Provider getInstance() {
        return INSTANCE;
    }

    /**
     * The query is appended exactly as given, so it must begin with ?, as in "?from=chat".
     */
    public void openRecharge(Context context, String title, String query) {
        open(context, "recharge", title, query);
    }

    public void openVipCenter(Context context, String title, String query) {
        open(context, "vip_center", title, query);
    }

    /**
     * The from value becomes the query, e.g. from "home" opens <host>/h5/lucky_games?from=home.
     */
    public void openLuckyGames(Context context, String title, String from) {
        open(context, "lucky_games", title, "?from=" + from);
    }

    public void openGoldPot(Context context, String title, String from) {
        open(context, "gold_pot", title, "?from=" + from);
    }

    public void openUrl(Context context, String url, String from) {
        // ?from= is appended as is, so this suits an address without its own query, and the page
        // gets no title.
        WebActivity.start(context, url + "?from=" + from, "", false);
    }

    public void openTaskCenter(Context context, String title, String from) {
        open(context, "task_center", title, "?from=" + from);
    }

    /** One of the configured pages, named by its path under /h5/. */
    public void openPage(Context context, String page, String from) {
        // Opened with an empty title.
        open(context, page, "", "?from=" + from);
    }

    private void open(Context context, String page, String title, String query) {
        WebActivity.start(context, KlCore.getApiHost() + "/h5/" + page + query, title, false);
    }
}
