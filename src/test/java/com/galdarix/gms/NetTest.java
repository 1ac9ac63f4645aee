/*
 * Calls HttpRequestUtil directly against the stub server to pin down how it parses answers. The
 * tests check which field becomes content, that a failure's message fills errorMsg, that a GET
 * carries its decoded query and that a missing route fails with HttpResponse's default message.
 * They also check that login keeps only the CASTGC cookie and never logs the password. Two tests
 * go through the login screen: the version check must succeed and be complete before the main
 * screen starts, and a newer server version shows an update dialog instead.
 */
package com.galdarix.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;

import com.google.gson.JsonObject;
import com.net.HttpRequest;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;
import com.util.Const;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

/** The rules the server calls rest on: how HttpRequestUtil reads answers, and the version check before login. */
public class NetTest extends ServerTest {

    /**
     * Builds a GET utility for the path, with the content as its body or query and null as the
     * third argument. Each test then calls the contentWebservice variant whose parsing it checks.
     */
    HttpRequestUtil util(String path, String content) {
        HttpRequest request = new HttpRequest(path);
        request.content = content;
        return new HttpRequestUtil(request, HttpRequestUtil.HTTP_GET, null);
    }

    @Test
    public void json2ContentTakesTheHighestKeyAndErrorMessagesWins() {
        // The route answers with a failure that also carries data and orders keys.
        server.route("t", req -> {
            JsonObject o = StubServer.fail("single");
            o.addProperty("data", "d");
            o.addProperty("orders", "o");
            return o;
        });
        // content comes from orders rather than data, errorMsg from the failure and backData keeps
        // the raw body.
        HttpResponse r = util("t", "{}").contentWebserviceJSON2();
        assertFalse(r.success);
        assertEquals("o", r.content);
        assertEquals("single", r.errorMsg);
        assertTrue(r.backData.contains("\"data\":\"d\""));
    }

    @Test
    public void getSendsTheQueryAndFailsOnAMissingPath() {
        server.route("echo", req -> StubServer.ok(req.get("a")));
        // The content a=x%20y travels as the query. The server reads a decoded "x y" and echoes it
        // back as content.
        assertEquals("x y", util("echo", "a=x%20y").contentWebserviceGET().content);
        HttpResponse missing = util("nothing", "").contentWebserviceGET();
        assertFalse(missing.success);
        // An unknown route fails with the same errorMsg as a fresh HttpResponse, so no server text
        // replaces the default.
        assertEquals(new HttpResponse().errorMsg, missing.errorMsg);
    }

    @Test
    public void loginKeepsOnlyTheCastgcCookie() {
        HttpResponse r = util(Const.HTTP_LOGIN, "{\"workNum\":\"13800000001\",\"password\":\"123456\"}").contentWebserviceLogin();
        assertTrue(r.success);
        // The pattern allows a single CASTGC pair with no semicolon, so any other cookie or
        // attribute kept alongside it fails the check.
        assertTrue(r.cookie.matches("CASTGC=[^;]+"));
        HttpResponse wrong = util(Const.HTTP_LOGIN, "{\"workNum\":\"13800000001\",\"password\":\"x\"}").contentWebserviceLogin();
        assertFalse(wrong.success);
        // A refused login stores no cookie and passes the server's message on unchanged.
        assertNull(wrong.cookie);
        assertEquals("账号或密码错误", wrong.errorMsg);
        // Every captured log line is scanned for the password text.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg.contains("123456"));
    }

    @Test
    public void aFailedOrIncompleteVersionCheckIsShown() throws Exception {
        // The version route fails, so its message must reach the user as a toast and login must
        // stop before the main screen.
        server.route(Const.HTTP_VERSION, req -> StubServer.fail("服务器维护中"));
        final LoginActivity a = StartTest.login("13800000001", "123456");
        await(() -> "服务器维护中".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(StartTest.started(a, MainActivity.class));

        // The version call now succeeds but returns an empty maps object. This counts as a parse
        // failure and also stops login.
        server.route(Const.HTTP_VERSION, req -> {
            JsonObject o = StubServer.ok(null);
            o.add("maps", new JsonObject());
            return o;
        });
        final LoginActivity b = StartTest.login("13800000001", "123456");
        await(() -> "登录失败,数据解析失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(StartTest.started(b, MainActivity.class));
    }

    @Test
    public void aNewerVersionAsksForTheUpdateInsteadOfLoggingIn() throws Exception {
        // With appVersion at 2 in the server data, login shows the update dialog. Its negative
        // button is hidden, so the dialog offers no way to skip it, and the main screen never
        // starts.
        server.db.addProperty("appVersion", 2);
        final LoginActivity a = StartTest.login("13800000001", "123456");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
        assertEquals(View.GONE, update.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertFalse(StartTest.started(a, MainActivity.class));
    }
}
