/*
 * Lets a user report a problem on one service order, identified by the "serviceNo" extra, by
 * attaching photos, picking a two-level problem type and typing a note. The photos live in the
 * adapter's list, which ends with an "add" placeholder entry while fewer than three photos are
 * attached. Each photo, whether from the camera or the gallery, is resized and uploaded as soon as
 * it is chosen. Its upload result is written back onto its ImageModel. Submitting checks those
 * results and the problem type, then posts the photo URLs, the type, the note and the coordinates
 * from a one-shot location request started in onCreate.
 */
package com.galdarix.gms;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.adapter.ImageProblemAdapter;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dialog.DeletePhotoDialog;
import com.dialog.DeleteSendPhotoDialog;
import com.dialog.PhotoDialog;
import com.dialog.ProblemProductDialog;
import com.model.ImageModel;
import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;
import com.util.Const;
import com.util.HaierUtils;
import com.util.PreferenceUtils;
import com.util.UpLoadImageTool2;
import com.widget.HaierGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OperateProblemActivity extends BaseActivity {

	@ViewInject(R.id.title_text)
	TextView titleText;

	@ViewInject(R.id.image_grid_view)
	HaierGridView gridView;
	/**
	 * Shared with the adapter through getData(); every add and remove below edits this list in
	 * place and then calls notifyDataSetChanged.
	 */
	List<ImageModel> images = new ArrayList<ImageModel>();
	ImageProblemAdapter adapter;
	/**
	 * Path of the image being added, set by takePhoto and overwritten in onActivityResult with the
	 * resized copy's path.
	 */
	String path;

	@ViewInject(R.id.activity_appoinment_note)
	EditText noteText;

	@ViewInject(R.id.activity_problem_type_text)
	TextView problemType;

	/**
	 * First and second level of the chosen problem type; both must be non-empty before submit.
	 */
	String firstPro;
	String secondPro;

	String serviceNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_problem);
		x.view().inject(this);

		serviceNo = this.getIntent().getExtras().getString("serviceNo");

		try {
			titleText.setText(getString(R.string.activity_problem));
			// 初始化适配器
			ImageModel imag = new ImageModel();
			imag.isaddImg = true;
			images.add(imag);
			adapter = new ImageProblemAdapter(OperateProblemActivity.this, images);
			gridView.setAdapter(adapter);
			registerMapListern();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the photo at pos and restores the trailing placeholder when needed.
	 */
	public void showDeleteDialog(int pos) {
		DeletePhotoDialog dialog = new DeletePhotoDialog(OperateProblemActivity.this, pos, new DeletePhotoDialog.DeletePhotoClickListener() {
			@Override
			public void onBack(int position) {
				try {
					adapter.getData().remove(position);
					// Example: [p1, p2, p3] minus p2 gives [p1, p3]; size 2 is below 3 and the
					// last entry is a photo, so a placeholder is appended. With a placeholder
					// already last, nothing is added.
					if (adapter.getData().size() < 3) {
						if (!adapter.getData().get(adapter.getData().size() - 1).isaddImg) {

							ImageModel imag = new ImageModel();
							imag.isaddImg = true;
							adapter.getData().add(adapter.getData().size(), imag);
						}
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		dialog.showDialog();
	}

	//点击添加照片
	public void showPhotoDialog(int pos) {
		// Choice 0 opens the camera through takePhoto (request code 55); any other choice opens
		// the gallery picker with request code 56. Both results land in onActivityResult.
		PhotoDialog photoDialog = new PhotoDialog(OperateProblemActivity.this, true, pos, new PhotoDialog.PhotoClickListener() {
			@Override
			public void onBack(int mark, int pos) {
				if (mark == 0) { // 拍摄
					takePhoto();
				} else { //相册
					Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(i, 56);
				}
			}
		});
		photoDialog.showDialog();
	}

	public void takePhoto() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		try {
			File vFile;
			// Names the target file by the current millisecond time inside a "haierimage" folder
			// on external storage, or under the download cache directory when external storage is
			// not mounted.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				vFile = new File(
						Environment.getExternalStorageDirectory() + "/" + "haierimage" + "/",
						String.valueOf(System.currentTimeMillis()) + ".jpg");
			} else {
				vFile = new File(
						Environment.getDownloadCacheDirectory() + "/" + "haierimage" + "/",
						String.valueOf(System.currentTimeMillis()) + ".jpg");
			}
			// A new file gets its folder created; an existing file of the same name is deleted
			// first.
			if (!vFile.exists()) {
				File vDirPath = vFile.getParentFile();
				vDirPath.mkdirs();
			} else {
				if (vFile.exists()) {
					vFile.delete();
				}
			}
			path = vFile.getPath();
			Log.e("", "" + path);
			// The path is also stored in preferences because the field can be lost if the activity
			// is recreated while the camera app is in front; onActivityResult reads it back from
			// there.
			PreferenceUtils.putString(getApplicationContext(), Const.IMAGE_PATH, path);
			Uri cameraUri = Uri.fromFile(vFile);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
			startActivityForResult(openCameraIntent, 55);
		} catch (Exception e) {
			e.printStackTrace();
			HaierUtils.toast(getApplicationContext(), "创建地址失败");
		}
	}

	//点击图片
	public void showDeleteSendDialog(int pos) {
		DeleteSendPhotoDialog dialog = new DeleteSendPhotoDialog(OperateProblemActivity.this, pos, new DeleteSendPhotoDialog.DeleteSendPhotoClickListener() {
			@Override
			public void onBack(int mark, int pos) {
				try {
					// Choice 0 uploads the stored local path again, for example after a failed
					// upload; choice 1 deletes the photo with the same placeholder rule as
					// showDeleteDialog.
					if (mark == 0) { //重新上传
						upLoadImage(pos, adapter.getData().get(pos).path);
					}
					if (mark == 1) { //删除
						adapter.getData().remove(pos);
						if (adapter.getData().size() < 3) {
							if (!adapter.getData().get(adapter.getData().size() - 1).isaddImg) {
								ImageModel imag = new ImageModel();
								imag.isaddImg = true;
								adapter.getData().add(adapter.getData().size(), imag);
							}
						}
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		dialog.showDialog();
	}

	/**
	 * Starts an asynchronous upload of imgPath. The callback changes the ImageModel object
	 * captured here, and the pos it gets back is only logged.
	 */
	private void upLoadImage(int pos, String imgPath) {
		try {
			// The callback updates the entry at the index passed in here, wherever deletions have
			// moved it by the time the upload reports back.
			final ImageModel image = adapter.getData().get(pos);
			new UpLoadImageTool2(this, imgPath, pos, new UpLoadImageTool2.UPLoadCallBack() {
				@Override
				public void onBack(boolean result, String url, int pos) {
					try {
						Log.e("pos==", "" + pos);
						// Success clears isFaild and stores the returned url in pathUrl; failure
						// sets isFaild. The submit check reads exactly these two fields.
						if (result) {
							image.isFaild = false;
							image.pathUrl = url;
							adapter.notifyDataSetChanged();
							HaierUtils.toast(getApplicationContext(), "图片上传成功");
						} else {
							image.isFaild = true;
							adapter.notifyDataSetChanged();
							HaierUtils.toast(getApplicationContext(), "图片上传失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).execute(imgPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Only successful camera (55) or gallery (56) results are handled. Any other result,
			// including a cancelled capture, leaves the list unchanged.
			if (resultCode == Activity.RESULT_OK && (requestCode == 55 || requestCode == 56)) {
				if (requestCode == 56) {
					path = HaierUtils.getImageUrl(this, data.getData());
					if (TextUtils.isEmpty(path)) {
						HaierUtils.toast(getApplicationContext(), "获取图片数据失败");
						return;
					}
					path = HaierUtils.saveImage(this, path, 480, 800, false);
					if (TextUtils.isEmpty(path)) {
						HaierUtils.toast(getApplicationContext(), "获取图片数据失败");
						return;
					}
				} else {
					// The camera wrote to the file chosen in takePhoto, so its path is read back
					// from preferences. It is then resized with the same 480 and 800 arguments as
					// gallery images.
					path = PreferenceUtils.getString(getApplicationContext(), Const.IMAGE_PATH, "");
					path = HaierUtils.saveImage(this, path, 480, 800, false);
					if (TextUtils.isEmpty(path)) {
						HaierUtils.toast(getApplicationContext(), "获取图片数据失败");
						return;
					}
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(new File(path));
					intent.setData(uri);
					sendBroadcast(intent);
				}
				ImageModel image = new ImageModel();
				image.path = path;

				// Inserts the new photo just before the last entry, which is expected to be the
				// placeholder.
				adapter.getData().add(adapter.getData().size() - 1, image);
				// Example: [p1, p2, add] becomes [p1, p2, p3, add], size 4, so the placeholder is
				// dropped and index 2 (p3) is uploaded. From [p1, add] to [p1, p2, add], size 3,
				// index 1 (p2) is uploaded.
				if (adapter.getData().size() > 3) {
					adapter.getData().remove(adapter.getData().size() - 1);
					upLoadImage(adapter.getData().size() - 1, adapter.getData().get(adapter.getData().size() - 1).path);
				} else {
					upLoadImage(adapter.getData().size() - 2, adapter.getData().get(adapter.getData().size() - 2).path);
				}
				adapter.notifyDataSetChanged();

				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(new File(path));
				intent.setData(uri);
				sendBroadcast(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 高德定位
	public MyLocationListener mLocationListener;
	/**
	 * Coordinates from the last location callback; they stay 0.0 if no fix arrived before submit
	 * and are sent that way.
	 */
	public AMapLocationClient mLocationClient = null;
	double lat;
	double lng;

	@Event({R.id.back_button, R.id.activity_problem_type_text, R.id.limit_btn})
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_button:
				finish();
				break;
			case R.id.limit_btn:
				//1,验证图片是否上传成功
				for (int i = 0; i < adapter.getData().size(); i++) {
					if (!adapter.getData().get(i).isaddImg) {
						if (adapter.getData().get(i).isFaild || TextUtils.isEmpty(adapter.getData().get(i).pathUrl)) {
							HaierUtils.toast(getApplicationContext(), getString(R.string.activity_pickip_alert));
							return;
						}
					}
				}
				// The size counts the placeholder: one photo plus the placeholder (size 2) is
				// rejected, while two photos plus the placeholder, or three photos, have size 3 or
				// more and pass.
				if (adapter.getData().size() < 3) {
					HaierUtils.toast(getApplicationContext(), getString(R.string.activity_pickip_alert));
					return;
				}
				// 验证问题类型
				if (TextUtils.isEmpty(firstPro) || TextUtils.isEmpty(secondPro)) {
					HaierUtils.toast(getApplicationContext(), getString(R.string.activity_problem_problem_alert));
					return;
				}

				// Collects only the uploaded URLs, skipping the placeholder, as a JSON array
				// string.
				JSONArray array = new JSONArray();
				for (int i = 0; i < adapter.getData().size(); i++) {
					if (!adapter.getData().get(i).isaddImg) {
						array.put(adapter.getData().get(i).pathUrl);
					}
				}
				showPrograssDialog("数据处理");
				// Sends the user id stored at login, the service number, the photo URLs, both type
				// levels, the note, and longitude before latitude as strings. Success closes the
				// screen; failure shows the server's error message.
				HttpRequestControll.httpOrderProblem(PreferenceUtils.getString(
								getApplicationContext(), Const.LOGIN_USER_ID, ""), serviceNo,
						array.toString(), firstPro, secondPro, noteText.getText().toString(), lng + "", lat + "",
						new HttpRequestUtil.HttpRonspontCallBack() {
							@Override
							public void callBack(HttpResponse result) {
								closeDialog();
								if (result.success) {
									HaierUtils.toast(getApplicationContext(), getString(R.string.http_auth_success));
									finish();
								} else {
									HaierUtils.toast(getApplicationContext(), result.errorMsg);
								}
							}
						});
				break;
			case R.id.activity_problem_type_text:
				ProblemProductDialog dialog = new ProblemProductDialog(this,
						new ProblemProductDialog.ProblemClickListener() {
							@Override
							public void onBack(String first, String second) {
								try {
									// Shows the choice as "first-second", for example a first
									// level "A" and a second level "B" appear as "A-B".
									firstPro = first;
									secondPro = second;
									problemType.setText(first + "-" + second);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
				dialog.showDialog();
				break;
		}
	}

	/**
	 * 注册地图监听
	 */
	private void registerMapListern() {

		try {
			// Creates the location client and its listener, then starts a request through
			// setLocationOption; a failure here only leaves lat and lng at 0.0.
			mLocationClient = new AMapLocationClient(this);
			mLocationListener = new MyLocationListener();
			mLocationClient.setLocationListener(mLocationListener);
			setLocationOption();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Asks for a single high-accuracy fix with address data and mock locations disabled, then
	 * starts locating at once.
	 */
	private void setLocationOption() {
		AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
		// 设置定位模式为Hight_Accuracy高精度模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置返回地址信息
		mLocationOption.setNeedAddress(true);
		// 设置只定位一次
		mLocationOption.setOnceLocation(true);
		// 设置强制刷新WIFI
		mLocationOption.setWifiActiveScan(true);
		// 设置不允许模拟位置
		mLocationOption.setMockEnable(false);
		// 设置定位间隔,单位毫秒
		mLocationOption.setInterval(1000);
		mLocationClient.setLocationOption(mLocationOption);
		mLocationClient.startLocation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The client holds its updates and the listener, and through it this screen, until destroyed.
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
		}
	}

	/**
	 * 地图接口
	 */
	public class MyLocationListener implements AMapLocationListener {
		@Override
		public void onLocationChanged(AMapLocation location) {
			// Null callbacks are ignored, so the previous coordinates, or 0.0, are kept.
			if (null != location) {
				Log.e("location.toString()", "" + location.getCity());
				lat = location.getLatitude();
				lng = location.getLongitude();
			}
		}
	}
}
