/*
 * Holds one call's inputs: a base URL and an endpoint suffix that HttpRequestUtil concatenates, a
 * cookie, raw content, and key–value params.
 */
package com.net;

import com.util.Const;

import java.util.ArrayList;
import java.util.List;

public class HttpRequest {
    /**
     * Taken from Const when the object is built; the two-argument constructor replaces it.
     */
    public String SERVICE_URL= Const.SERVICE_URL;
    public String methorid;
    public String Token;
    public String path;
    public String cookie = "";

    public String content = "";
    public List<RequestParam> params = new ArrayList<RequestParam>();
    public int hpptRequest = 1;

    public HttpRequest() {
    }

    public HttpRequest(String methorid) {
        this.methorid = methorid;
    }
    public HttpRequest(String SERVICE_URL, String methorid) {
        this.SERVICE_URL = SERVICE_URL;
        this.methorid = methorid;
    }
}
