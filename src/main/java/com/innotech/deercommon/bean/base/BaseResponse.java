package com.innotech.deercommon.bean.base;

/**
 * A reply whose data is not read: decoding it only confirms that the server answered without error.
 */
public class BaseResponse {
}
