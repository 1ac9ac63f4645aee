/*
 * Stand-in for RpcRequest of the Alibaba Android SDK (not served by Maven): one gateway call, its
 * method (target), version and parameters.
 */
package com.alibaba.sdk.android.rpc.model;

import java.util.Map;

public class RpcRequest {
    public String target;
    public String version;
    public Map<String, Object> params;
}
