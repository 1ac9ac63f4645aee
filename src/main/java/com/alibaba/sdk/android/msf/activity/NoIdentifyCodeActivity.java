/*
 * Runs an order check-off by location and photos for when no confirmation code is available, but
 * first checks that the logged-in user has real-name certification. onStart starts the
 * certification check, and backRun posts its error code to mHandler as a CHECKCERTIFIED message;
 * codes 354 and 353 lead to a help page or a login-and-bind flow. That flow posts LOGIN_RS to the
 * same handler. The confirm dialog sends a MsfIdentifyDTO through VerifyAsyncTask, whose result
 * comes back to mHandler as message 2100. All dialogs and progress-bar changes run in that handler
 * on the UI thread.
 */
package com.alibaba.sdk.android.msf.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.CallbackContext;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.msf.adapter.GridViewAdapter;
import com.alibaba.sdk.android.msf.common.GlobalUserInfo;
import com.alibaba.sdk.android.msf.common.db.PreHandler;
import com.alibaba.sdk.android.msf.common.util.UriUtil;
import com.alibaba.sdk.android.msf.dto.MsfIdentifyDTO;
import com.alibaba.sdk.android.msf.dto.MsfUserDTO;
import com.alibaba.sdk.android.msf.dto.ResultSdk;
import com.alibaba.sdk.android.msf.net.model.VerifyModel;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.util.ResourceUtils;

import java.util.List;

/**
 * 无法获得确认码时使用地理位置核销页面。
 */
public class NoIdentifyCodeActivity extends AmapBaseActivity {
    private final static String TAG = "NoIdentifyCodeActivity";
    private GridView gridView;
    private GridViewAdapter gridViewAdapter;
    private Dialog cdialog;

    /**
     * Created in initHandler and shared by backRun, the login callbacks and VerifyAsyncTask, so
     * onCreate must call initHandler before anything that can post to it.
     */
    private Handler mHandler;
    /**
     * Loaded from stored preferences in onCreate, then sent in both the certification check and
     * the bind call; the login callback fills in its nick before binding.
     */
    private MsfUserDTO userdo;
    /**
     * Message codes for the certification check and the login/bind result; both differ from 2100,
     * the code VerifyAsyncTask posts with.
     */
    private final int CHECKCERTIFIED = 91000;
    private final int LOGIN_RS = 91010;
    /**
     * Set to true once the login screen is opened, so the onStart that runs on return from login
     * does not start the certification check and progress bar again.
     */
    private boolean waitloginback=false;

    /**
     * The submit confirmation dialog, built once in initDialog and reshown by verify; its cancel
     * button refers to this field, so it must be assigned before that button can be pressed.
     */
    private AlertDialog dlg;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        setContentView(ResourceUtils.getRLayout("msf_activity_sdknoidentifycode"));
        userdo = PreHandler.getUserDTO(this);//读取登录用户信息
        // Clears any picture data left in the stored user object so that it is not sent with the
        // certification check.
        userdo.setPicData("");
        hideTranslucent();
        initProgressDialog();
        initTitleView();
        initBodyView();
        initDialog();
        initHandler();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On a first start the flag is false, so the certification check runs; after showLogin has
        // set it, returning here skips the check.
        if (!waitloginback) {//登录后回到onstart的，不进行回调。
            startBackThread();
            // The bar is shown while the check runs. It is hidden once a CHECKCERTIFIED or 2100
            // message is handled, or when a LOGIN_RS dialog button is pressed.
            showProgressBar();
        }

    }

    private void showLoginDialog() {
        try {
            // Built lazily and then reused, so a second 353 result shows the same dialog instead
            // of stacking a new one.
            if (cdialog == null) {
                cdialog = creatAlertDialog("提示", "您还没有进行实名认证，进行实名认证才能使用地理位置核销功能", "返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        back();
                        finish();
                    }
                }, "去实名认证", new DialogInterface.OnClickListener() {
                    // The login service is called off the UI thread; showLogin itself moves back
                    // to the UI thread for the Toast when the service is missing.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        showProgressBar();
                        new Thread() {
                            public void run() {
                                showLogin();
                            }
                        }.start();


                    }
                });
            }
            cdialog.show();
        } catch (Exception e) {//有可能发在线程返回结果时，activity 已经被手动结束了。
            Log.w("NoIdentifyCodeActivity", "有可能发在线程返回结果时，activity 已经被手动结束了。", e);
        }
    }

    private void initHandler() {
        mHandler = new Handler() {
            // 接受后台线程返回的数据
            @Override
            public void handleMessage(Message msg) {
                // arg1 carries the server error code and obj its message, as set by backRun and
                // showLogin.
                switch (msg.what) {
                    case CHECKCERTIFIED:
                        hideProgressBar();

                        // 354 means the user is not certified: offers to go back or to open the
                        // help page, and both choices end this screen.
                        if(msg.arg1==354){
                            creatAlertDialog("提示", "您还未通过支付宝实名认证。", "返回喵师傅", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            back();
                                            finish();
                                        }
                                    },
                                    "查看如何实名认证",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            gotoHowIdentifyPage(NoIdentifyCodeActivity.this);
                                        }
                                    }
                            ).show();
                        }else if(msg.arg1==353){//弹出登录界面
                            // 353 asks the user to log in and bind a certified account through
                            // showLoginDialog.
                            showLoginDialog();
                        }else if (msg.arg1 != 0) {
                            AlertDialog dig = creatAlertDialog("提示", msg.obj == null ? "" : msg.obj.toString(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    back();
                                    finish();
                                }
                            });
                            dig.show();
                        }
                        break;
                    case LOGIN_RS:
                        // -999 comes from the login failure callback and is treated like any other
                        // error, showing "user cancelled authorization" and closing the screen.
                        if (msg.arg1 != 0) {
                            if(msg.arg1 ==354){
                                creatAlertDialog(
                                        "提示",
                                        "您还未通过支付宝实名认证",
                                        "返回", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                back();
                                                hideProgressBar();
                                                finish();
                                            }
                                        },
                                        "查看如何认证",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                gotoHowIdentifyPage(NoIdentifyCodeActivity.this);
                                            }
                                        }
                                ).show();
                            }else {
                                creatAlertDialog(
                                        "提示信息", "" + msg.obj,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                back();
                                                hideProgressBar();
                                                finish();
                                            }
                                        }
                                ).show();
                            }
                        } else {
                            // Code 0 means the bind succeeded; the progress bar shown when login
                            // began stays up until this button is pressed.
                            creatAlertDialog(
                                    "提示",
                                    "恭喜您，已进行支付宝实名认证",
                                    "使用地理位置核销", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            //停止刷新。
                                            hideProgressBar();
                                            dialog.dismiss();
                                        }
                                    }
                            ).show();
                        }
                        break;
                    case 2100://地理位置核销结果。
                        // The bar is hidden even if obj is not a ResultSdk, so a malformed result
                        // does not leave the screen blocked.
                        if (msg.obj instanceof ResultSdk) {
                            ResultSdk<String> rs = (ResultSdk) msg.obj;
                            if (rs.isSuccess()) {
                                creatAlertDialog(
                                        "提交完成", "该订单已经完成核销，点击确认返回上级页面",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                // Sets a static flag on VerifyBySdkActivity so that
                                                // it can close the SDK flow after this screen
                                                // returns.
                                                VerifyBySdkActivity.closesdk = true;
                                                back();
                                            }
                                        }
                                ).show();
                            } else {
                                // Error 311 sends the user to LoginActivity; this screen stays
                                // open underneath it.
                                if (311 == rs.getErrorCode()) {//重新登录
                                    AlertDialog dig = creatAlertDialog(
                                            "核销错误", rs.getErrorMessage(),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    Intent intent = new Intent(NoIdentifyCodeActivity.this, LoginActivity.class);
                                                    startActivity(intent);
                                                }
                                            }
                                    );
                                    dig.show();
                                } else {
                                    creatWarnAlertDialog("核销错误", rs.getErrorMessage());
                                }
                            }
                        }
                        hideProgressBar();
                        break;
                }
            }

        };
    }


    private void initBodyView() {
        gridView = (GridView) findViewById(ResourceUtils.getRId("msf_id_gridView"));
        gridViewAdapter = new GridViewAdapter(this, true);
        gridView.setAdapter(gridViewAdapter);
        // A null entry is the add-picture slot; later photos are added to the adapter by
        // onActivityResult.
        gridViewAdapter.addItem(null);      //添加默认的添加图片按钮
        gridViewAdapter.notifyDataSetChanged();
    }

    private void initTitleView() {
        Button leftBtn = (Button) findViewById(ResourceUtils.getRId("msf_button_back"));
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                back();
            }
        });
        final TextView titleView = (TextView) findViewById(ResourceUtils.getRId("msf_top_title"));
        titleView.setText(ResourceUtils.getString("msf_title"));
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The SDK callback context is given every result first, so login results reach the
        // LoginCallback before this screen's own request codes are checked.
        CallbackContext.onActivityResult(requestCode, resultCode, data);
        // 所有 Activity 回调要在 SDK 后处理
        if(resultCode == RESULT_OK){
            //从展示图片的页面回来的点击添加返回结果
            if (GridViewAdapter.REQUEST_ADD == requestCode) {
                // The picture page returns the chosen image as a "uri" extra; a null extra adds
                // nothing.
                Uri uri = data.getParcelableExtra("uri");//解析返回data参数
                if (uri != null) {
                    this.gridViewAdapter.addItem(uri);//添加数据源
                    gridViewAdapter.notifyDataSetChanged();//通知更新界面
                }
            } else if (GridViewAdapter.REQUEST_SHOW == requestCode) {//从展示图片的页面回来的点击图片返回结果
                int index = data.getIntExtra("imgIndex", -1);//解析返回的data参数
                // A missing "imgIndex" extra gives -1, and any index outside 0..count-1 is
                // ignored, so a stale index cannot remove the wrong slot or throw.
                if (index >= 0 && index < this.gridViewAdapter.getCount()) {
                    this.gridViewAdapter.removeItem(index);//删除数据源某个位置图片
                    gridViewAdapter.notifyDataSetChanged();//通知更新界面
                }
            }
        }
    }

    private void initDialog() {
        dlg = creatAlertDialog(
                "提醒", "无法获得确认码时，我们会给消费者发送短信确认您是否完成上门安装。",
                "取消", new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int which) {
                        // Cancel only closes the dialog; the dialog is also cancelable by back or
                        // outside tap because of setCancelable(true) below.
                        dlg.cancel();
                    }
                }, "确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        List<Uri> photos = gridViewAdapter.getItems();
                        // Checks run in order (photos, then network, then location fix), and each
                        // failure shows a message and sends nothing.
                        if (photos == null || photos.size() == 0) {
                            Toast.makeText(NoIdentifyCodeActivity.this, "至少需要一张照片。", Toast.LENGTH_SHORT).show();
                        } else if (!UriUtil.isConnect(NoIdentifyCodeActivity.this)) {
                            Toast.makeText(NoIdentifyCodeActivity.this, "需要链接网络才可以使用哦。", Toast.LENGTH_SHORT).show();
                        } else {
                            MsfIdentifyDTO msfdto = new MsfIdentifyDTO();
                            msfdto.setOrderIds(PrivateGlobal.getOrderIds(NoIdentifyCodeActivity.this));
                            msfdto.setOutId(PrivateGlobal.getOuterId(NoIdentifyCodeActivity.this));
                            msfdto.setTpId(PrivateGlobal.getTpId(NoIdentifyCodeActivity.this));
                            msfdto.setServiceType(PrivateGlobal.getServiceType(NoIdentifyCodeActivity.this));
                            msfdto.setTtid(GlobalUserInfo.getTtid());//获取ttid
                            msfdto.setDeviceId(GlobalUserInfo.getImei(NoIdentifyCodeActivity.this));//获取设备号
                            msfdto.setIdentifySource(GlobalUserInfo.getImsi(NoIdentifyCodeActivity.this));
                            // Loads the chosen images into the DTO so that they are submitted
                            // together with the order data.
                            msfdto.pullLocalimgs(photos);//将图片拉取下来

                            if (PrivateGlobal.getAlocation() != null) {
                                msfdto.setIdentifyLatitude(PrivateGlobal.getAlocation().getLatitude());
                                msfdto.setIdentifyLongitude(PrivateGlobal.getAlocation().getLongitude());

                                // A coordinate of exactly 0 is treated as no fix: for example
                                // latitude 0 with longitude 120 still gives the "cannot locate"
                                // warning and nothing is sent.
                                if (msfdto.getIdentifyLatitude() == 0 || msfdto.getIdentifyLongitude() == 0) {
                                    NoIdentifyCodeActivity.this.creatWarnAlertDialog("无法定位", "无法定位请使用核销码核销。");
                                } else {
                                    try {
                                        // If the stored mobile string is missing or not numeric,
                                        // the parse error is only logged and the request is still
                                        // sent without a mobile number.
                                        msfdto.setIdentifyUserMobile(Long.valueOf(GlobalUserInfo.mobile));
                                    } catch (Exception e) {
                                        Log.e(TAG, "手机转码失败！", e);
                                    }
                                    showProgressBar();
                                    // The task posts its ResultSdk to mHandler with what = 2100,
                                    // which is handled in the 2100 case of initHandler, where the
                                    // progress bar shown here is hidden.
                                    new VerifyAsyncTask(NoIdentifyCodeActivity.this, mHandler, 2100).execute(msfdto);
                                }
                            } else {
                                NoIdentifyCodeActivity.this.creatWarnAlertDialog("无法定位", "无法定位请使用核销码核销。");
                            }
                        }
                    }
                });

        dlg.setCancelable(true);
    }

    /**
     * Shows the confirmation dialog built once in initDialog; the View argument is not used.
     */
    public void verify(final View v) {
        dlg.show();
    }

    @Override
    public void backRun() {
        // Makes the certification call and posts its error code and message as one CHECKCERTIFIED
        // message, with 0 meaning certified.
        ResultSdk<String> rs = VerifyModel.getInstance().iscertified(userdo);
        try {
            Message msg = new Message();
            msg.what = CHECKCERTIFIED;
            msg.arg1 = rs.getErrorCode();
            msg.obj = rs.getErrorMessage();
            // Wrapped in try so that a failure reading the result or posting the message is only
            // logged.
            mHandler.sendMessage(msg);//设置返回数据
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }


    public void showLogin() {
        LoginService loginService = AlibabaSDK.getService(LoginService.class);
        // With no login service loaded, the user is told and the screen closes, because
        // certification cannot continue without login.
        if (loginService == null) {
            // This runs on the dialog's worker thread, which has no Looper for a Toast.
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(NoIdentifyCodeActivity.this, "登陆组件没有加载", Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        } else {
            // Set before the login screen opens so that the onStart on return skips the
            // certification check.
            waitloginback=true;
            loginService.showLogin(this, new LoginCallback() {
                public void onSuccess(Session result) {
                    Log.w(TAG, "=======suc");
                    // The nick from the login session is stored on userdo before binding, since
                    // bindTaobaoCertified reads from that same object.
                    userdo.setTaobaoNick(result.getUser().nick);
                    // The bind call's error code is forwarded as LOGIN_RS arg1, so 354 here again
                    // means "not certified" and 0 means success.
                    ResultSdk<String> rs = VerifyModel.getInstance().bindTaobaoCertified(userdo);
                    Message msg = new Message();
                    msg.what = LOGIN_RS;
                    msg.arg1 = rs.getErrorCode();
                    msg.obj = rs.getErrorMessage();
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(int code, String message) {
                    Log.w(TAG, "=======fai");
                    Message msg = new Message();
                    msg.what = LOGIN_RS;
                    // A fixed nonzero code so that the LOGIN_RS handler takes its error branch and
                    // shows the cancel message.
                    msg.arg1=-999;
                    msg.obj = "用户取消授权";
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    private void gotoHowIdentifyPage(Activity fromActivity) {
        // Opens the in-app web page with a title and the help address, then ends both this flow
        // and the given activity, so the user does not return to this check-off screen.
        Intent intent = new Intent(fromActivity, MWebActivity.class);
        intent.putExtra("title", "如何实名认证");
        intent.putExtra("url", "https://pages.tmall.com/wow/jz/act/helpshiming");
        startActivity(intent);
        back();
        fromActivity.finish();
    }

}
