/*
 * Generic server envelope: meta holds the status code and message, and data holds the payload.
 */
package com.quabevel.dingzun.http;

public class HttpResponse<T> {
    public MetaBean meta;
    public T data;
    public static class MetaBean {

        public int code;
        public String msg;
    }
}
