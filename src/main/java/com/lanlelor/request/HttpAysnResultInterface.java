/*
 * Receives a request's tag, status code and parsed result from a service.
 */
package com.lanlelor.request;

/**
 * @Description:结果返回接口
 */
public interface HttpAysnResultInterface {
    public void dataCallBack(Object tag, int statusCode, Object obj);

}
