/*
 * Runs a QR scanning screen. onResume opens the camera through CameraManager once the preview
 * surface exists, and initCamera builds a CaptureActivityHandler that drives decoding and calls
 * back into handleDecode. handleDecode expects the code text to be JSON carrying a serviceNo, and
 * it queries the orders service for that number. getDateFromHttp then picks a detail or operation
 * screen from the JSON type and the matched order's serviceStatus; type 3 may need a second
 * request through getOrderFrom. An image picked from the gallery is decoded in onActivityResult
 * and fed into the same handleDecode path. When scanning must go on instead of leaving, the code
 * calls onPause and then onResume to tear down and rebuild the camera and handler.
 */
package com.galdarix.gms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.barcode.core.RGBLuminanceSource;
import com.camera.CameraManager;
import com.decoding.CaptureActivityHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.model.FragmentOrderDataModel;
import com.model.OrderFromModel;
import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;
import com.util.Const;
import com.util.DateUtils;
import com.util.HaierUtils;
import com.util.PreferenceUtils;
import com.view.ViewfinderView;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Opens the camera with a viewfinder for scanning QR codes and, once a code
 * is decoded, looks up the order it names and opens the matching page.
 */
public final class CaptureActivity extends BaseActivity implements
		SurfaceHolder.Callback {
	/**
	 * Set only between initCamera and onPause. Null means no decoding is running, and getHandler
	 * hands it out as a plain Handler.
	 */
	CaptureActivityHandler handler;
	ViewfinderView viewfinderView;
	/**
	 * Set by surfaceChanged and cleared by surfaceDestroyed. onResume reads it to choose between
	 * opening the camera at once and waiting for the surface callback.
	 */
	boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	/**
	 * Holds the torch state the flash button last asked for. It starts false, so the first tap
	 * turns the light on.
	 */
	boolean isOpenLight;
	Bitmap bitmap;
	Result lastResult;
	View view;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Keeps the display awake while the preview runs, so aiming at a code does not let the
		// screen time out.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.erwei, null);
		setContentView(view);
		// Must run before any CameraManager.get() call, which first happens when onResume or
		// surfaceChanged opens the driver.
		CameraManager.init(getApplicationContext());
		getIntent(); // 获取扫描跳转过来的信号
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view2);
		hasSurface = false;
		// 闪光灯
		Button open = (Button) findViewById(R.id.open_button);
		open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the camera call throws, for example when no camera is open, the flag is left
				// unchanged because each assignment comes after its call.
				try {
					if (isOpenLight) {
						CameraManager.get().openLight(false);
						isOpenLight = false;
					} else {
						CameraManager.get().openLight(true);
						isOpenLight = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

    /**
     * 返回键关闭页面
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void onResume(){
		super.onResume();

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surface);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();

		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists; init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceChanged() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Nothing in this class ever sets these two fields to anything but null, so every handler
		// is built with both null.
		decodeFormats = null;
		characterSet = null;
	}

	public void onPause() {
		super.onPause();
		// The handler is stopped and dropped before the driver is closed. The null lets the next
		// initCamera build a fresh handler.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// If the camera cannot be opened, the method returns without a handler, so nothing
			// decodes until a later resume or surface change retries.
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// Guards against building a second handler while one is still running.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		// Only the first change after the surface appears opens the camera. Later size or format
		// changes leave it running.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag makes the next onResume register the callback again, instead of
		// opening the camera on a surface that is gone.
		hasSurface = false;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	// 检查网络是否连接
	public boolean checkConnection() {
		ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the answer is false. Otherwise it is whatever isAvailable
		// reports.
		NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			return networkInfo.isAvailable();
		}
		return false;
	}

	public void handleDecode(final Result rawResult, Bitmap barcode) {
		// The marks are drawn into the passed bitmap itself, not into a copy.
		drawResultPoints(barcode, rawResult);
		bitmap = barcode;
		lastResult = rawResult;
		ParsedResult result = parseResult(rawResult);
		result.getType();
		Log.e("ss",rawResult.getText());
		try {
			// The code text must be a JSON object with a string serviceNo. Plain text or a missing
			// key throws and falls through to the format toast below.
			JSONObject ob = new JSONObject(rawResult.getText());
			// The date range runs from 1970-01-01 to today, so only the status list and the
			// serviceNo narrow the lookup.
			getDateFromHttp(rawResult.getText(),"201,401,301,901,501,601,610,701","1970-01-01", DateUtils.getYYYY_MM_DD(),ob.getString("serviceNo"));
			// Scanning stays stopped while the lookup is in flight; its answer restarts it where
			// the scanner stays open.
			return;
		} catch (Exception e) {
			e.printStackTrace();
			HaierUtils.toast(getApplicationContext(),"非规定格式");
		}

		try {
			// Running pause and resume restarts the camera and the decode handler, so scanning
			// goes on after text that names no order.
			onPause();
			onResume();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void getDateFromHttp(final String content,String status,String startDate ,String endDate,String serviceNo) {
		try{
		showPrograssDialog();
		// The user id is the one stored at login, read with an empty default. The answer arrives
		// later in callBack.
		HttpRequestControll.httpOrders(PreferenceUtils.getString(getApplicationContext(), Const.LOGIN_USER_ID,""),"0",status,1,20,startDate,endDate,serviceNo,new HttpRequestUtil.HttpRonspontCallBack() {
			@Override
			public void callBack(HttpResponse result) {
					try{
					// The progress dialog opened before the request is closed first, whatever the
					// outcome.
					closeDialog();
				if (result.success){
					Gson gson = new Gson();
					List<FragmentOrderDataModel> list_infos = gson.fromJson(result.content, new TypeToken<List<FragmentOrderDataModel>>(){}.getType());
					// Routing happens only when exactly one order matches. A null list, an empty
					// list or several matches end the screen with a not-found toast.
					if ( null != list_infos &&list_infos.size() == 1){
						FragmentOrderDataModel model = list_infos.get(0);
						try {
							// The scanned JSON is parsed again here because only the raw text was
							// passed in. Its type field selects the target screen.
							JSONObject ob = new JSONObject(content);
							Intent intent = new Intent();
							intent.putExtra("serviceNo",ob.getString("serviceNo"));
							// Type 0 opens details. Types 1 to 3 open their operation page while
							// the order's serviceStatus is the waiting state for that step, and
							// otherwise fall back to details. Type 4 opens the problem page while
							// the order is in any of those three waiting states.
							switch (ob.getInt("type")){
								case 0:
									intent.setClass(getApplicationContext(),
											OrderDetialActivity.class);
									startActivity(intent);
									finish();
									break;
								case 1://预约
									if ("待预约".equals(model.serviceStatus)){
										intent.setClass(getApplicationContext(),
												OperateAppointmentActivity.class);
										// The appointment and pick-up pages also receive the
										// customer name and phone from the matched order.
										intent.putExtra("name",model.username);
										intent.putExtra("phone",model.userPhone);
										startActivity(intent);
										finish();
									}else {
										intent.setClass(getApplicationContext(),
												OrderDetialActivity.class);
										startActivity(intent);
										finish();
									}
									break;
								case 2://提货
									if ("待提货".equals(model.serviceStatus)){
										intent.setClass(getApplicationContext(),
												OperatePickUpActivity.class);
										intent.putExtra("name",model.username);
										intent.putExtra("phone",model.userPhone);
										startActivity(intent);
										finish();
									}else {
										intent.setClass(getApplicationContext(),
												OrderDetialActivity.class);
										startActivity(intent);
										finish();
									}
									break;
								case 3://签收
									if ("待签收".equals(model.serviceStatus)){
										// Signing needs a second lookup, so this branch does not
										// finish the screen. getOrderFrom chooses between the
										// detail and sign pages.
										getOrderFrom(ob.getString("serviceNo"));
									}else {
										intent.setClass(getApplicationContext(),
												OrderDetialActivity.class);
										startActivity(intent);
										finish();
									}
									break;
								case 4:
									if ("待预约".equals(model.serviceStatus)||("待提货".equals(model.serviceStatus)||("待签收".equals(model.serviceStatus)))){
									intent.setClass(getApplicationContext(),
											OperateProblemActivity.class);
									startActivity(intent);
									finish();
								}else {
										intent.setClass(getApplicationContext(),
												OrderDetialActivity.class);
										startActivity(intent);
										finish();
									}
									break;
								default:
									// An unknown type keeps the scanner open by restarting the
									// camera and decode handler instead of leaving the screen.
									onPause();
									onResume();
									break;
							}
						} catch (Exception e) {
							e.printStackTrace();
							HaierUtils.toast(getApplicationContext(),"非规定格式");
							finish();
						}


					}else {
						HaierUtils.toast(getApplicationContext(),"没有查询到订单");
						finish();
					}
				} else {
					HaierUtils.toast(getApplicationContext(),result.errorMsg);
					finish();
				}
		}catch (Exception e){
			e.printStackTrace();
		}

			}
		});
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void getOrderFrom(final String serviceNo) {
		showPrograssDialog();
		// Fetches source data for the scanned serviceNo. The reply decides whether the sign page
		// opens.
		HttpRequestControll.httpOrderFrom(PreferenceUtils.getString(getApplicationContext(),Const.LOGIN_USER_ID,""),serviceNo
                ,new HttpRequestUtil.HttpRonspontCallBack() {
                    @Override
                    public void callBack(HttpResponse result) {
                        try {
                        closeDialog();
                        Intent intent = new Intent();
                        if(result.success){
							OrderFromModel orderFromModel = new Gson().fromJson(result.content,OrderFromModel.class);
							// With STATUS "0", an IF_TMS of 1, 4 or 5 sends the user to details,
							// and any other IF_TMS opens the sign page. Any STATUS other than "0"
							// also opens the sign page.
							if ("0".equals(orderFromModel.STATUS)){
								Log.e("orderFromModel.ORDERIDS",""+orderFromModel.ORDERIDS);
								if ("1".equals(orderFromModel.IF_TMS)||"4".equals(orderFromModel.IF_TMS)||"5".equals(orderFromModel.IF_TMS)){
									intent.putExtra("serviceNo",serviceNo);
									intent.setClass(getApplicationContext(),OrderDetialActivity.class);
									startActivity(intent);
									finish();
								}else {
									intent.putExtra("serviceNo",serviceNo);
									intent.setClass(getApplicationContext(),OperateSignActivity.class);
									startActivity(intent);
									finish();
								}
                            }else {
								intent.putExtra("serviceNo",serviceNo);
								intent.setClass(getApplicationContext(),OperateSignActivity.class);
								startActivity(intent);
                                finish();
							}
                        }else {
                            // A failed request keeps the user on the scanner. The error is shown,
                            // and the camera and handler are restarted so another code can be
                            // read.
                            HaierUtils.toast(getApplicationContext(),result.errorMsg);
                            onPause();
                            onResume();
                        }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }


	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Cursor cursor=null;
		super.onActivityResult(requestCode, resultCode, data);
		// 识别从相册选取的图片中的二维码
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			try {
				// The picked content URI is resolved to a file path through the DATA column. An
				// empty cursor leaves the path null.
				String[] proj = { MediaStore.Images.Media.DATA };
				cursor = getContentResolver().query(data.getData(), proj,
						null, null, null);
				String photo_path = null;
				if (cursor.moveToFirst()) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					photo_path = cursor.getString(column_index);
					 if (photo_path == null) {
					 Log.e("123path  Utils", photo_path);
					 }

					Log.e("123path", photo_path);
				}
				cursor.close();
                cursor = null;
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// A bounds-only pass reads the image height without loading pixels, and the real
				// decode is then shrunk by that height.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(photo_path, opts);
				opts.inJustDecodeBounds = false;
				// The height is divided by 200 and truncated. A 1000-pixel-tall image gives 5;
				// anything under 200 gives 0, which is raised to 1 below so the full image is
				// decoded.
				int sampleSize = (int) (opts.outHeight / (float) 200);
				if (sampleSize <= 0) {
					sampleSize = 1;
				}
				opts.inSampleSize = sampleSize;
				// handleDecode marks the code on the bitmap, so it must be mutable.
				opts.inMutable = true;
				Bitmap scanBitmap = BitmapFactory.decodeFile(photo_path, opts);
				Hashtable<DecodeHintType,String> hints = new Hashtable<>();
				// The character-set hint makes the reader treat the code's bytes as UTF-8.
				hints.put(DecodeHintType.CHARACTER_SET,"utf-8");
				RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap);
				BinaryBitmap  binaryBitmap = new  BinaryBitmap(new HybridBinarizer(source));
				QRCodeReader reader = new  QRCodeReader();
				// A failed decode throws and reaches the catch below, which shows the same
				// not-found toast.
				Result result = reader.decode(binaryBitmap,hints);
				if (result == null){
					Toast.makeText(getApplicationContext(), "找不到二维码", Toast.LENGTH_LONG).show();
				} else {
					// A successful decode reuses the camera path, so the gallery image gets the
					// same marks and lookup.
					handleDecode(result, scanBitmap);
				}


			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "找不到二维码", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}finally {
				// The cursor is nulled after its normal close, so this close runs only when an
				// exception came first.
				if (cursor != null){
					try {
						cursor.close();
					}catch (Exception e){
						e.printStackTrace();
					}

				}
			}
		}

	}

	private static ParsedResult parseResult(Result rawResult) {
		return ResultParser.parseResult(rawResult);
	}

	private void drawResultPoints(Bitmap barcode, Result rawResult) {
		ResultPoint[] points = rawResult.getResultPoints();
		// Nothing is drawn when the result carries no points.
		if (points != null && points.length > 0) {
			Canvas canvas = new Canvas(barcode);
			Paint paint = new Paint();
			paint.setColor(getResources().getColor(R.color.result_image_border));
			paint.setStrokeWidth(3.0f);
			paint.setStyle(Paint.Style.STROKE);
			// A frame inset by 2 pixels on each side outlines the whole image.
			Rect border = new Rect(2, 2, barcode.getWidth() - 2,
					barcode.getHeight() - 2);
			canvas.drawRect(border, paint);

			paint.setColor(getResources().getColor(R.color.result_points));
			// Two points become one line, four UPC-A or EAN-13 points become two lines, and any
			// other set is drawn as 10-pixel dots.
			if (points.length == 2) {
				paint.setStrokeWidth(4.0f);
				drawLine(canvas, paint, points[0], points[1]);
			} else if (points.length == 4
					&& (rawResult.getBarcodeFormat() == BarcodeFormat.UPC_A || rawResult
					.getBarcodeFormat() == BarcodeFormat.EAN_13)) {
				// Hacky special case -- draw two lines, for the barcode and
				// metadata
				drawLine(canvas, paint, points[0], points[1]);
				drawLine(canvas, paint, points[2], points[3]);
			} else {
				paint.setStrokeWidth(10.0f);
				for (ResultPoint point : points) {
					canvas.drawPoint(point.getX(), point.getY(), paint);
				}
			}
		}
	}

	private static void drawLine(Canvas canvas, Paint paint, ResultPoint a,
			ResultPoint b) {
		canvas.drawLine(a.getX(), a.getY(), b.getX(), b.getY(), paint);
	}
}
