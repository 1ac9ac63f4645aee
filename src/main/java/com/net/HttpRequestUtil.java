/*
 * Sends HTTP calls described by an HttpRequest and turns the replies into HttpResponse objects.
 * The constructor fixes the request, a method flag and a callback. HttpRequest() starts one
 * asynchronous xUtils call that reports through the callback. Every other public method blocks on
 * HttpURLConnection and returns its result, so those must run off the Android main thread. The
 * blocking methods build the URL as SERVICE_URL plus methorid, read the body as UTF-8 only on
 * status 200, and most map chosen JSON keys into success, errorMsg and content; an exception or a
 * non-200 status leaves success false.
 */
package com.net;

import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpRequestUtil {
    private HttpRequest request;
    /**
     * Receives the result of HttpRequest() only; the blocking methods return their result instead
     * of calling it.
     */
    HttpRonspontCallBack callBack;
    /**
     * In milliseconds (25 seconds), and passed only to the connect-timeout setters, so it limits
     * connection setup and not reading the reply.
     */
    private static final int TIME_OUT = 25000;
    /**
     * HttpRequest() and contentWebservice() treat any value other than 0 as GET, while
     * contentWebserviceGET() treats any value other than 1 as POST; a value of 2 therefore gives
     * GET in the first two and POST in the third.
     */
    private int httpMethod;

    public static final int HTTP_GET = 1;
    public static final int HTTP_POST = 0;

    /**
     * Targets SERVICE_URL alone, without methorid, adds every param as a body parameter, and
     * returns at once; the outcome arrives later through callBack.
     */
    public void HttpRequest() {

        RequestParams params = new RequestParams(request.SERVICE_URL);
        for (int i = 0; i < request.params.size(); i++) {
            params.addBodyParameter(request.params.get(i).key, request.params.get(i).value);
        }
        Log.e("", "" + params.toJSONString());

        params.setConnectTimeout(TIME_OUT);
        x.http().request(httpMethod == HTTP_POST ? HttpMethod.POST : HttpMethod.GET, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("result", "" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    HttpResponse response = new HttpResponse();
                    // Success means ifSuccess equals 1; outMsg goes into both errorMsg and
                    // content, so callers read whichever field fits the outcome.
                    response.success = object.getInt("ifSuccess") == 1 ? true : false;
                    response.errorMsg = object.getString("outMsg");
                    response.content = object.getString("outMsg");
                    callBack.callBack(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply that is not JSON, or lacks ifSuccess or outMsg, still reaches
                    // callBack, with a default response: success false and the default errorMsg.
                    HttpResponse response = new HttpResponse();
                    callBack.callBack(response);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                Log.e("错误提示", "错误提示");
                try {
                    HttpResponse response = new HttpResponse();
                    // An HttpException's message is passed on to the caller; any other throwable
                    // gets the fixed text in the else branch.
                    if (throwable instanceof HttpException) { // 网络错误
                        HttpException httpEx = (HttpException) throwable;
                        int responseCode = httpEx.getCode();
                        Log.e("getCode", "" + responseCode);
                        Log.e("getMessage", httpEx.getMessage());
                        Log.e("getResult", httpEx.getResult());
                        response.errorMsg = httpEx.getMessage();
                    } else {
                        response.errorMsg = "连接失败，请检查网络";
                    }
                    callBack.callBack(response);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // These two hooks are empty, so a cancelled request never reaches callBack.
            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * request must be non-null before any send method runs, since each one reads it directly;
     * callBack is used only by HttpRequest().
     */
    public HttpRequestUtil(HttpRequest request, int httpMethod, HttpRonspontCallBack callBack) {
        this.httpMethod = httpMethod;
        this.request = request;
        this.callBack = callBack;
    }

    /**
     * Puts the encoded params in the query string and, for POST, also writes them as the body,
     * then reads success, message and maps from the JSON reply.
     */
    public HttpResponse contentWebservice() {
        HttpResponse response = new HttpResponse();
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("");
            if (request.params.size() > 0) {
                for (int i = 0; i < request.params.size(); i++) {
                    // Each value is URL-encoded as UTF-8 and pairs are joined with '&', with the
                    // trailing one removed below; params a=1 and b="x y" give a=1&b=x+y. A null
                    // value makes encode throw, ending in the catch with success false.
                    sb.append(request.params.get(i).key + "=" + URLEncoder.encode(request.params.get(i).value, "UTF-8") + "&");
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
            }

            // Plain concatenation, so the separator between base URL and endpoint must already be
            // in one of the two strings.
            String url = request.SERVICE_URL + request.methorid;
            Log.e("参数", url + "?" + sb.toString());
            // With no params the URL ends in a bare '?'.
            URL localURL = new URL(url + "?" + sb.toString());
            HttpURLConnection conn = (HttpURLConnection) localURL.openConnection();
            // Output has to be enabled before getOutputStream is called for the POST body.
            conn.setDoOutput(httpMethod == HTTP_POST);
            conn.setConnectTimeout(TIME_OUT);

            if (httpMethod == HTTP_POST) {
                conn.setRequestMethod("POST");

                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                dos.writeBytes(sb.toString());
                dos.close();

            } else {
                conn.setRequestMethod("GET");
            }
            Log.e("连接返回code", "" + conn.getResponseCode());
            // Any status other than 200 falls through to the final return with success still false
            // and the default errorMsg.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                StringBuffer buffer = new StringBuffer();
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                String line = null;
                while ((line = br.readLine()) != null) {
                    buffer.append(line);
                }
                Log.e("数据", buffer.toString());
                JSONObject result = new JSONObject(buffer.toString());
                // message is read only on failure, so a successful reply keeps the default
                // errorMsg; content stays null unless maps is present.
                response.success = result.getBoolean("success");
                if (!response.success) {
                    response.errorMsg = result.getString("message");
                }
                if (result.has("maps")) {
                    response.content = result.getString("maps");
                }
                return response;
            }
        } catch (Exception e) {
            e.printStackTrace();
            response.success = false;
        }
        return response;
    }


    /**
     * Sends a GET with the stored cookie and no query string, decodes the reply into a bitmap, and
     * copies the Set-Cookie entry containing yanZhengMaId into response.cookie.
     */
    public HttpResponse contentWebserviceCode() {
        HttpResponse response = new HttpResponse();
        try {
            String url = request.SERVICE_URL + request.methorid;
            Log.e("url=", url );
            URL localURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) localURL.openConnection();
            conn.setConnectTimeout(TIME_OUT);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            conn.setRequestProperty("Cookie", request.cookie);

            int code = conn.getResponseCode(); // 服务器响应码
            Log.e("code=", "" + code);
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream fis = conn.getInputStream();// 获取服务器返回的文件流
                // success is set before decoding, so a body that decodeStream cannot read still
                // reports success, with a null bitmap.
                response.success = true;
                response.bitmap = BitmapFactory.decodeStream(fis);
                List<String> cookies = conn.getHeaderFields().get("Set-Cookie");
                if (cookies != null && cookies.size() > 0) {
                    String cookie = "";
                    for (String str : cookies) {
                        cookie = (str.isEmpty() ? str : cookie + ";" + str);
                        if (str.indexOf("yanZhengMaId") >= 0) {
                            // Keeps the text before the first ';', the name=value pair: the header
                            // yanZhengMaId=abc; Path=/ yields yanZhengMaId=abc. If several entries
                            // match, the last one wins.
                            response.cookie = str.substring(0, str.indexOf(';'));

                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            response.success = false;
        }
        return response;

    }


    /**
     * request.content goes into the query string unencoded, so the caller must encode it. No body is
     * written, even when the method is POST.
     */
    public HttpResponse contentWebserviceGET() {
        HttpResponse response = new HttpResponse();
        try {
            String url = request.SERVICE_URL + request.methorid;
            Log.e("url=", url + "?" + request.content);
            URL localURL = new URL(url + "?" + request.content);
            HttpURLConnection conn = (HttpURLConnection) localURL.openConnection();
            conn.setConnectTimeout(TIME_OUT);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            conn.setRequestProperty("Cookie", request.cookie);

            if (httpMethod == HTTP_GET) {
                conn.setRequestMethod("GET");
            } else {
                conn.setRequestMethod("POST");
            }
            int code = conn.getResponseCode(); // 服务器响应码
            Log.e("code=", "" + code);

            if (code == HttpURLConnection.HTTP_OK) {
                StringBuffer buffer = new StringBuffer();
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                String line = null;
                while ((line = br.readLine()) != null) {
                    buffer.append(line);
                }
                Log.e("数据", buffer.toString());
                JSONObject result = new JSONObject(buffer.toString());
                response.success = result.getBoolean("success");
                // errorMsg changes only when errorMessage exists; otherwise the default text
                // stays, even on failure.
                if (result.has("errorMessage")) {
                    response.errorMsg = result.getString("errorMessage");
                }
                // Keys are checked in this order, and each one found overwrites content; with both
                // data and serviceType present, content ends up as serviceType.
                if (result.has("data")) {
                    response.content = result.getString("data");
                }
                if (result.has("OmsOrderType")) {
                    response.content = result.getString("OmsOrderType");
                }
                if (result.has("serviceType")) {
                    response.content = result.getString("serviceType");
                }
                return response;
            }
        } catch (Exception e) {
            e.printStackTrace();
            response.success = false;
        }
        return response;
    }

    /**
     * Issues a POST with request.content unencoded in the query string and the stored cookie;
     * output is enabled but no body is written, and only data becomes content.
     */
    public HttpResponse contentWebservicePOST() {
        HttpResponse response = new HttpResponse();
        try {
            String url = request.SERVICE_URL + request.methorid;
            Log.e("url=", url + "?" + request.content);
            URL localURL = new URL(url + "?" + request.content);
            HttpURLConnection conn = (HttpURLConnection) localURL.openConnection();
            conn.setDoOutput(true);
            conn.setConnectTimeout(TIME_OUT);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            conn.setRequestProperty("Cookie", request.cookie);

            int code = conn.getResponseCode(); // 服务器响应码
            Log.e("code=", "" + code);

            if (code == HttpURLConnection.HTTP_OK) {
                StringBuffer buffer = new StringBuffer();
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                String line = null;
                while ((line = br.readLine()) != null) {
                    buffer.append(line);
                }
                Log.e("数据", buffer.toString());
                JSONObject result = new JSONObject(buffer.toString());
                response.success = result.getBoolean("success");
                if (result.has("errorMessage")) {
                    response.errorMsg = result.getString("errorMessage");
                }
                if (result.has("data")) {
                    response.content = result.getString("data");
                }
                return response;
            }
        } catch (Exception e) {
            e.printStackTrace();
            response.success = false;
        }
        return response;


    }


    /**
     * Posts the form-encoded params as the body and returns the raw reply text as content, with no
     * JSON parsing.
     */
    public HttpResponse Token() {
        HttpResponse response = new HttpResponse();
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("");
            if (request.params.size() > 0) {
                for (int i = 0; i < request.params.size(); i++) {
                    sb.append(request.params.get(i).key + "=" + URLEncoder.encode(request.params.get(i).value, "UTF-8") + "&");
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
            }

            String url = request.SERVICE_URL + request.methorid;
            Log.e("参数", url + "?" + sb.toString());
            // The logged URL shows the query string, but the connection uses the bare URL, so the
            // pairs travel only in the body.
            URL localURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) localURL.openConnection();
            conn.setDoOutput(true);
            conn.setConnectTimeout(TIME_OUT);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            // writeBytes keeps the low byte of each char; URL-encoded values are pure ASCII.
            dos.writeBytes(sb.toString());
            dos.close();
            Log.e("连接返回code", "" + conn.getResponseCode());

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                StringBuffer buffer = new StringBuffer();
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                String line = null;
                while ((line = br.readLine()) != null) {
                    buffer.append(line);
                }
                Log.e("数据", buffer.toString());
                // Any 200 reply counts as success, whatever its body says.
                response.success = true;
                response.content = buffer.toString();
                return response;
            }
        } catch (Exception e) {
            e.printStackTrace();
            response.success = false;
        }
        return response;
    }


    /**
     * Posts request.content as JSON. writeBytes sends only the low byte of each char, so content
     * must be ASCII.
     */
    public HttpResponse contentWebserviceLogin() {
        HttpResponse response = new HttpResponse();
        try {
            StringBuffer sb = new StringBuffer();
            sb.append(request.content);

            String url = request.SERVICE_URL + request.methorid;
            Log.e("参数", url);
            URL localURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) localURL.openConnection();
            conn.setDoOutput(true);
            conn.setConnectTimeout(TIME_OUT);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");


            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.writeBytes(sb.toString());
            dos.close();
            Log.e("连接返回code", "" + conn.getResponseCode());

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                StringBuffer buffer = new StringBuffer();
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                String line = null;
                while ((line = br.readLine()) != null) {
                    buffer.append(line);
                }
                Log.e("数据", buffer.toString());
                JSONObject result = new JSONObject(buffer.toString());
                // Here the error key is errorMessages, with a trailing s, and loginResult, when
                // present, overwrites data in content.
                response.success = result.getBoolean("success");
                if (result.has("errorMessages")) {
                    response.errorMsg = result.getString("errorMessages");
                }
                if (result.has("data")) {
                    response.content = result.getString("data");
                }
                if (result.has("loginResult")) {
                    response.content = result.getString("loginResult");
                }

                // Same extraction as in contentWebserviceCode() but matching CASTGC; the text
                // before the first ';' becomes response.cookie, and the last matching entry wins.
                List<String> cookies = conn.getHeaderFields().get("Set-Cookie");
                if (cookies != null && cookies.size() > 0) {
                    String cookie = "";
                    for (String str : cookies) {
                        cookie = (str.isEmpty() ? str : cookie + ";" + str);
                        if (str.indexOf("CASTGC") >= 0) {
                            response.cookie = str.substring(0, str.indexOf(';'));
                        }
                    }
                }
                return response;
            }
            // Reached only for a non-200 status; success was already false by default.
            response.success = false;
        } catch (Exception e) {
            e.printStackTrace();
            response.success = false;
        }
        return response;
    }

    /**
     * Posts request.content as JSON with the stored cookie. getBytes() uses the platform default
     * charset, which is UTF-8 on Android.
     */
    public HttpResponse contentWebserviceJSON2() {
        HttpResponse response = new HttpResponse();
        try {
            StringBuffer sb = new StringBuffer();
            sb.append(request.content);

            String url = request.SERVICE_URL + request.methorid;
            Log.e("参数", url + "?" + sb.toString());
            // The JSON travels in the body; the query string in the log line above is not sent.
            URL localURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) localURL.openConnection();
            conn.setDoOutput(true);
            conn.setConnectTimeout(TIME_OUT);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            conn.setRequestProperty("Cookie", request.cookie);

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.write(sb.toString().getBytes());
            dos.close();
            Log.e("连接返回code", "" + conn.getResponseCode());
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                StringBuffer buffer = new StringBuffer();
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                String line = null;
                while ((line = br.readLine()) != null) {
                    buffer.append(line);
                }
                Log.e("数据", buffer.toString());
                JSONObject result = new JSONObject(buffer.toString());
                response.success = result.getBoolean("success");
                if (result.has("errorMessage")) {
                    response.errorMsg = result.getString("errorMessage");
                }
                // Checked after errorMessage, so errorMessages wins when both exist.
                if (result.has("errorMessages")) {
                    response.errorMsg = result.getString("errorMessages");
                }
                // Later keys take priority: content becomes amoutCashs if present, else orders,
                // else selectVerificationStatus, else maps, else data.
                if (result.has("data")) {
                    response.content = result.getString("data");
                }
                if (result.has("maps")) {
                    response.content = result.getString("maps");
                }
                if (result.has("selectVerificationStatus")) {
                    response.content = result.getString("selectVerificationStatus");
                }
                if (result.has("orders")) {
                    response.content = result.getString("orders");
                }
                if (result.has("amoutCashs")) {
                    response.content = result.getString("amoutCashs");
                }
                // Keeps the whole reply text for callers that need fields the lines above do not
                // map.
                response.backData = buffer.toString();
                return response;
            }
        } catch (Exception e) {
            e.printStackTrace();
            response.success = false;
        }
        return response;
    }

    /**
     * Single-method listener for HttpRequest(); it is invoked after onSuccess, whether or not the
     * reply parsed, and after onError, but never on cancellation.
     */
    public interface HttpRonspontCallBack {
        public void callBack(HttpResponse response);
    }
}
