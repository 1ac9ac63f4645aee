/*
 * Stand-in for RpcService of the Alibaba Android SDK (not served by Maven): the gateway. invoke
 * posts the request (target, version and each parameter as a form field) to the app's server at
 * Const.SERVICE_URL + GATEWAY and returns the answer's body; it blocks, so it is called off the
 * main thread.
 */
package com.alibaba.sdk.android.rpc;

import com.alibaba.sdk.android.rpc.model.RpcRequest;
import com.util.Const;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class RpcService {
    public static final String GATEWAY = "shop/gateway";

    public String invoke(RpcRequest request) {
        try {
            StringBuilder form = new StringBuilder();
            form.append("target=").append(URLEncoder.encode(request.target, "UTF-8"));
            form.append("&version=").append(URLEncoder.encode(String.valueOf(request.version), "UTF-8"));
            if (request.params != null) {
                for (Map.Entry<String, Object> e : request.params.entrySet()) {
                    form.append('&').append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                }
            }
            HttpURLConnection c = (HttpURLConnection) new URL(Const.SERVICE_URL + GATEWAY).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = c.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new RuntimeException("gateway answered " + c.getResponseCode());
            }
            InputStream in = c.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
