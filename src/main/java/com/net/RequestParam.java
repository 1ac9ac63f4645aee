package com.net;

/**
 * One name and value of a request's parameters (see HttpRequest.params).
 */
public class RequestParam {
    public String key;
    public String value;

    public RequestParam(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
