/*
 * Base activity that wires common behavior into subclasses. The back key finishes the page through
 * back(). A worker thread runs the overridable backRun. A non-cancelable loading dialog must be
 * created by initProgressDialog before it is shown or hidden. Alert dialogs are built with their
 * text and button colors restyled once each dialog is shown. Any touch-down outside the focused
 * text field closes the soft keyboard.
 */
package com.alibaba.sdk.android.msf.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.msf.application.MasterApplication;
import com.alibaba.sdk.android.msf.common.TMFlexibleLoadingDialog;
import com.alibaba.sdk.android.msf.common.location.MMasterLocationUtil;
import com.alibaba.sdk.android.msf.common.util.UriUtil;
import com.alibaba.sdk.android.msf.widget.DialogUtils;

public class BaseActivity extends Activity {


	protected final int UPDATEMSG = 0x1F5;

	private MasterApplication app = null;
	/**
	 * Assigned only in initProgressDialog; showProgressBar and hideProgressBar dereference it, so
	 * that method has to run first.
	 */
	private TMFlexibleLoadingDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void hideTranslucent(){
	        // On KitKat and later both the status and navigation bars are set translucent; older
	        // versions are left unchanged.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	        }
	}
	
	/**
	 * Each call starts a new thread that runs backRun. Exceptions are logged and not rethrown, and
	 * since backRun runs off the UI thread, overrides must not touch views directly.
	 */
	protected void startBackThread() {
		new Thread() {
			@Override
			public void run() {
				setName("BaseActivity.TempThread");
				try {
					backRun();
				} catch (Exception e) {
					Log.e("BaseActivity", "subthread excption!", e);
				}
			}
		}.start();
	}
	
	//启动线程执行的方法
	public void backRun() {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the back key is consumed and routed through back(); any other key returns false.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			back();
			handled = true;
			break;
		default:
			break;
		}

		return handled;
	}
	
	/**
	 * Both the back key and any direct callers end the page here, so overriding this changes what
	 * back means for a subclass.
	 */
	protected void back(){
		finish();
		overridePendingTransition(-1, -1);
	}

	public void QuitAppDialog() {
		new AlertDialog.Builder(this)
				.setTitle("友情提示")
				.setMessage("您确定要退出程序?")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								try {
									// The process is killed, and System.exit in the finally block
									// still runs if that call throws.
									android.os.Process.killProcess(android.os.Process.myPid());
								} catch (Exception ee) {
									Log.e(getClass().getName(), "", ee);
								} finally {
								    System.exit(0);
								}
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).show();
	}
	 

	 
	public void initProgressDialog() {
		dialog = new TMFlexibleLoadingDialog(this);
		// Non-cancelable, so the back key cannot dismiss the loading dialog; only hideProgressBar
		// closes it.
		dialog.setCancelable(false);
	}
	
	//加载等待
	public void showProgressBar() {
		// The keyboard is closed first so it does not stay over the loading dialog.
		hidInput();
		dialog.show();
	}

	public void hideProgressBar() {
		dialog.cancel();
	}

	//隐藏软键盘
	public void hidInput() {
		// Failures such as getCurrentFocus returning null when nothing has focus are caught and
		// logged at debug level, so the call never throws.
		try {
			InputMethodManager imm =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
			if(imm!=null){
				boolean isOpen = imm.isActive(); 
				if(isOpen){
					if (getCurrentFocus().getWindowToken()!=null) { 
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS 
								);  
					} 
				}
			}
		} catch (Exception e) {
			Log.d("BaseActivity", "hidInput excption!",e);
		}
	}
	
	public boolean checkCameraHardWare()  {  
		return  this.getPackageManager().hasSystemFeature(  
				PackageManager.FEATURE_CAMERA);  
	}
	
	/**
	 * Get current Activity's key.(Default key is class name)
	 */
	public String getPageKey(){
		return getClass().getName();
	}
	
	/**
	 * Get current Activity's name.(Default name is class name)
	 */
	public String getPageName(){
		return getClass().getName();
	}
	
	protected void checkGPS() {
		boolean isopenGPS = MMasterLocationUtil.isGPSOpen(this);
		if (!isopenGPS) {
			MMasterLocationUtil.openGPS(this);
		}
	}
	
	
	
	public void creatWarnAlertDialog(final String title,final String message) {
		// The three-argument overload supplies the default button label, and the listener just
		// dismisses the dialog.
		AlertDialog dlg = creatAlertDialog(title, message, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
			
		});
		dlg.show();
	}
	
	public AlertDialog creatAlertDialog(final String title, final String message,final String leftTitle,final DialogInterface.OnClickListener leftclicklistener,final String rightTitle,final DialogInterface.OnClickListener rightclicklistener){
		// The time spent building the dialog is measured and logged as a warning.
		long bt = System.currentTimeMillis();
		AlertDialog.Builder builder = DialogUtils.getAlertDialog(this, true);
		builder.setTitle(title);
		builder.setMessage(message);
		// The right button is the positive one and the left button the negative one.
		builder.setPositiveButton(rightTitle, rightclicklistener);
		builder.setNegativeButton(leftTitle, leftclicklistener);
		
		AlertDialog dlg = builder.create();
		// Styling waits for onShow because the dialog's child views can only be found by id after
		// the dialog has been shown.
		dlg.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				setAlertDialog((AlertDialog) dialog);
			}
		});
		
		// Without cancel, the back key and outside touches do not close the dialog, so only its
		// buttons do.
		dlg.setCancelable(false);
		
		long ct = System.currentTimeMillis() - bt;
		Log.w("creatAlertDialog CostTime", "CostTime:" + ct + "MS");
		return dlg;
	}
	
	public AlertDialog creatAlertDialog(final String title, final String message,final DialogInterface.OnClickListener clicklistener) {
		return creatAlertDialog(title, message, "确认", clicklistener);
	}
	public AlertDialog creatAlertDialog(final String title, final String message,final String buttion,final DialogInterface.OnClickListener clicklistener) {
		
		AlertDialog.Builder builder = DialogUtils.getAlertDialog(this, true);
		
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(buttion, clicklistener);
		AlertDialog dlg = builder.create();
		dlg.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				setAlertDialog((AlertDialog) dialog);
			}
		});
		dlg.setCancelable(false);
		
		return dlg;
	}
	
	/**
	 * 设置弹出框样式
	 */
	private void setAlertDialog(final AlertDialog dlg) {
		// Passing null typefaces means only colors, sizes and bold text change; the measured time
		// is logged.
		long bt = System.currentTimeMillis();
		setAlertDialogTitle(dlg, null);
		setAlertDialogMessage(dlg, null);
		setAlertDialogBtnView(dlg, null);
		long ct = System.currentTimeMillis() - bt;
		Log.w("setAlertDialog CostTime", "CostTime:" + ct + "MS");
	} 
	
	/**
	 * 设置标题样式
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void setAlertDialogTitle(final AlertDialog dlg,Typeface typeFace) {
		// The title and divider ids are looked up by name in the framework package at run time. A
		// name that is not found gives id 0, findViewById then returns null, and the null checks
		// skip the styling.
		int alertTitleId = getResources().getIdentifier("alertTitle", "id", "android");  
		TextView title = (TextView) dlg.findViewById(alertTitleId); 
		if (title!=null) {
			title.setTextColor(UriUtil.getColor("#051B28"));
			title.setTextSize(16);
			title.getPaint().setFakeBoldText(true);
		}
		if (typeFace!=null) {
			title.setTypeface(typeFace);
		}
		
		//设置标题头下面的一条分割线.
		int divierId = getResources().getIdentifier("titleDivider", "id", "android");
		View divider = dlg.findViewById(divierId);
		if (divider!=null) {
			divider.setBackgroundColor(UriUtil.getColor("#051B28"));
		}
	}
	
	/**
	 * 设置消息样式
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void setAlertDialogMessage(final AlertDialog dlg,Typeface typeFace) {
		// The message view uses the public framework id, so no runtime lookup is needed.
		TextView message = (TextView) dlg.findViewById(android.R.id.message);  
		message.setTextColor(UriUtil.getColor("#051B28"));
		message.setTextSize(14); 
		if (typeFace!=null) {
			message.setTypeface(typeFace);
		}
	}
	
	/**
	 * 设置按钮样式
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void setAlertDialogBtnView(final AlertDialog dlg,Typeface typeFace) {
			// The six-argument creatAlertDialog labels the positive button with rightTitle.
			Button positiveBtn = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
			if (positiveBtn!=null){
				positiveBtn.setTextColor(this.getResources().getColor(android.R.color.holo_blue_dark));
				if (typeFace!=null) {
					positiveBtn.setTypeface(typeFace);
				}
			}
			
			Button negativeBtn = dlg.getButton(AlertDialog.BUTTON_NEGATIVE);
			if (negativeBtn!=null) {
				negativeBtn.setTextColor(this.getResources().getColor(android.R.color.holo_blue_dark));
				if (typeFace!=null) {
					negativeBtn.setTypeface(typeFace);
				}
			}
			
			
	}
	
	/**
	 * Returns true only when the focused view is an EditText and the touch lies strictly outside
	 * its window bounds. For a field at left 100 and width 200, x 50 gives true and x 150 gives
	 * false. A null view or any other kind of view gives false.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {  
		boolean shouldHide = false;
        if (v != null && (v instanceof EditText)) {  
            int[] leftTop = { 0, 0 };  
            //获取输入框当前的location位置  
            v.getLocationInWindow(leftTop);  
            int left = leftTop[0];  
            int top = leftTop[1];  
            int bottom = top + v.getHeight();  
            int right = left + v.getWidth();  
            if (event.getX() > left && event.getX() < right  
                    && event.getY() > top && event.getY() < bottom) {  
                // 点击的是输入框区域，保留点击EditText的事件  
            	shouldHide = false;  
            } else {  
            	shouldHide = true;  
            }  
        }  
        return shouldHide;  
    }  
	 @Override  
	    public boolean dispatchTouchEvent(MotionEvent ev) {  
	        // On touch-down the keyboard may be closed first, and the event is then passed to the
	        // normal dispatch so the touch still reaches its target.
	        if (ev.getAction() == MotionEvent.ACTION_DOWN) {  
	            View v = getCurrentFocus();  
	            if (isShouldHideInput(v, ev)) {  
	                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
	                if (imm != null) {  
	                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
	                }  
	            }  
	            return super.dispatchTouchEvent(ev);  
	        }  
	  
	        // 必不可少，否则所有的组件都不会有TouchEvent了  
	        if (getWindow().superDispatchTouchEvent(ev)) {  
	            return true;  
	        }  
	        // Other actions go to the window first, and if no view consumes them they fall back to
	        // onTouchEvent.
	        return onTouchEvent(ev);  
	    } 
	 
	
	 
 
}
