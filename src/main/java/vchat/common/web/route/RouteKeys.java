/*
 * One constant per argument, so the writer and the reader of an argument share one key.
 */
package vchat.common.web.route;

/**
 * The argument keys of a page's delegate.
 */
public enum RouteKeys {
    URL, DEFAULT_TITLE, USERAGENT, COOKIES
}
