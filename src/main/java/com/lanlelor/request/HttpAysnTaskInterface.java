/*
 * Completion hook that a request client calls with the tag, status, headers and raw result.
 */
package com.lanlelor.request;

public interface HttpAysnTaskInterface {
    public static final int DISMISS_CODE = -100;

    public void requestComplete(Object tag, int dataStatus, Object header,
                                Object result, boolean isForce);
}
