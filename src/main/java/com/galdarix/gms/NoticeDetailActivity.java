/*
 * Opens a single notice whose id comes from the list screen and loads its detail from the server.
 * Depending on the notice's type, it shows plain text in a scroll view, a page in the WebView, or
 * hands the link to another app and closes. The local unread flag is updated as soon as the screen
 * opens. The server is told the notice was read only when the fetched notice reports it as unread.
 */
package com.galdarix.gms;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.db.NotificationService;
import com.google.gson.Gson;
import com.model.NoticeModel;
import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;
import com.util.Const;
import com.util.HaierUtils;
import com.util.PreferenceUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NoticeDetailActivity extends BaseActivity {


    /**
     * Notice id taken from the intent extras. It stays null when the screen is opened without
     * extras.
     */
    String id;
    boolean isRead;

    @ViewInject(R.id.title_text)
    TextView titleText;

    @ViewInject(R.id.notice_title)
    TextView noticeTitleText;

    @ViewInject(R.id.notice_content)
    TextView noticeContentText;

    @ViewInject(R.id.notice_date)
    TextView noticeDateText;

    @ViewInject(R.id.web_view)
    WebView webView;

    @ViewInject(R.id.scroll_view)
    ScrollView scrollView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        x.view().inject(this);
        if (getIntent() != null && getIntent().getExtras() != null){
            id = getIntent().getExtras().getString("id");
            isRead = getIntent().getExtras().getBoolean("isRead");
        }
        init();
    }

    @Event(value = { R.id.back_button }, type = View.OnClickListener.class)
    private void onClick(View v) {
        finish();
    }

    private void init(){
        try{
            titleText.setText(getString(R.string.activity_wallet_notice_title));

            // JavaScript is enabled for pages loaded into the WebView for type 1 notices.
            webView.getSettings().setJavaScriptEnabled(true);

            // The dialog is closed first thing in the callback, on both success and failure.
            showPrograssDialog(true);
            // This request is asynchronous, so the local status update below runs right after it
            // is sent, without waiting for the response.
            HttpRequestControll.httpNoticeDetail(PreferenceUtils.getString(getApplicationContext(), Const.LOGIN_USER_ID, ""), id, new HttpRequestUtil.HttpRonspontCallBack() {
                @Override
                public void callBack(HttpResponse result) {
                    try{
                        closeDialog();
                        if (result.success){
                            NoticeModel notice = new Gson().fromJson(result.content, NoticeModel.class);

                            // 0 只显示文本；1 显示网页；2 直接跳转到外网链接
                            if(notice.type == 0) {
                                scrollView.setVisibility(View.VISIBLE);
                                noticeTitleText.setText(notice.title);
                                noticeContentText.setText(notice.content);
                                noticeDateText.setText(notice.time);
                            }
                            if(notice.type == 1) {
                                Log.e("callBack","callBack");
                                webView.setVisibility(View.VISIBLE);
                                webView.loadUrl(notice.content_url);
                            }
                            if(notice.type == 2) {
                                // The link is opened with a VIEW intent, and this screen then
                                // finishes, so pressing back returns to the list rather than to an
                                // empty detail page.
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(notice.content_url);
                                intent.setData(content_url);
                                startActivity(intent);
                                finish();
                            }
                            // The server is updated only when the fetched notice is flagged 0, so
                            // notices already read cause no extra request.
                            if(notice.isRead == 0) {
                                setNoticeStatus();
                            }
                        }else{
                            HaierUtils.toast(getApplicationContext(),result.errorMsg);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });


            //更新本地的未读状态
            new NotificationService().upDateNoticeStatus(PreferenceUtils.getString(getApplicationContext(), Const.LOGIN_USER_ID, ""),id);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Sends status 0 for this notice id to the server. The callback is empty, so the result is not
     * checked.
     */
    private void setNoticeStatus(){
        HttpRequestControll.httpNotifyStatus(PreferenceUtils.getString(getApplicationContext(), Const.LOGIN_USER_ID, ""), id,0, new HttpRequestUtil.HttpRonspontCallBack() {
            @Override
            public void callBack(HttpResponse result) {

            }
        });
    }


}
