/*
 * Books an appointment for one service order. The name and phone shown on screen come from the
 * intent. The user picks a time through a date dialog, while a single AMap location fix is
 * requested in the background. Submitting sends the user id, type, service number, chosen time,
 * note and the last known longitude and latitude to the server. On success a toast is shown and
 * the screen closes. The location client is created in onCreate and destroyed in onDestroy.
 */
package com.galdarix.gms;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dialog.AppoinDateDialog;
import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;
import com.util.Const;
import com.util.DateUtils;
import com.util.HaierUtils;
import com.util.PreferenceUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OperateAppointmentActivity extends BaseActivity {

    @ViewInject(R.id.title_text)
    TextView titleText;

    @ViewInject(R.id.activity_appoinment_user_name)
    TextView nameText;

    @ViewInject(R.id.activity_appoinment_user_phone)
    TextView phoneText;

    /** 预约时间 */
    @ViewInject(R.id.activity_appoinment_appoin_time)
    TextView appointText;

    @ViewInject(R.id.activity_appoinment_note)
    EditText noteText;

    /**
     * Read in onCreate outside the try block, so starting this screen without extras throws there.
     */
    String serviceNo;
    int type;

    /**
     * Null until a time is accepted from the dialog. It holds the dialog's minute-precision string
     * with ":00" added for seconds.
     */
    String appointDate;

    /**
     * Both stay 0.0 until the location listener receives a fix, and they are sent as they are if
     * none has arrived.
     */
    double lat;
    double lng;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        x.view().inject(this);
        serviceNo = getIntent().getExtras().getString("serviceNo");
        type = getIntent().getExtras().getInt("type");

        try{
            titleText.setText(getString(R.string.activity_appointment));
            String name = getIntent().getExtras().getString("name");
            String phone = getIntent().getExtras().getString("phone");
            nameText.setText(name);
            phoneText.setText(phone);

            registerMapListern();
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    @Event(value = { R.id.back_button, R.id.schedule_button, R.id.activity_appoinment_appoin_time, R.id.limit_btn }, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()){
            case R.id.back_button:
                finish();
                break;
            case R.id.schedule_button:
                startActivity(new Intent(this, ScheduleActivity.class));
                break;
            case R.id.activity_appoinment_appoin_time:
                AppoinDateDialog dialog = new AppoinDateDialog(this, new AppoinDateDialog.AppoinClickListener() {
                    @Override
                    public void onBack(String date) {
                        try{
                            // A time for which DateUtils.isLaterNow returns true is refused with a
                            // toast, and appointDate keeps its previous value.
                            if (DateUtils.isLaterNow(date+":00")){
                                HaierUtils.toast(getApplicationContext(), getString(R.string.activity_appoinment_alert2));
                            }else{
                                appointDate = date+":00";
                                // Only the displayed text is reformatted into the Chinese date
                                // pattern. The stored appointDate keeps the dash format.
                                appointText.setText(DateUtils.dateForSimpleDateFormat(date, "yyyy-MM-dd HH:mm", "yyyy年MM月dd日 HH:mm"));
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                dialog.showDialog();
                break;
            case R.id.limit_btn:
                // Submitting is blocked until a time has been accepted.
                if (TextUtils.isEmpty(appointDate)){
                    HaierUtils.toast(getApplicationContext(),getString(R.string.activity_appoinment_alert));
                }else{
                    showPrograssDialog("数据处理");
                    // The coordinates are turned into strings and passed longitude first, then
                    // latitude. The note is sent even when it is empty.
                    HttpRequestControll.httpOrderAppoint(PreferenceUtils.getString(getApplicationContext(), Const.LOGIN_USER_ID, ""), type, serviceNo, appointDate, noteText.getText().toString(),""+lng,""+lat, new HttpRequestUtil.HttpRonspontCallBack() {
                        @Override
                        public void callBack(HttpResponse result) {
                            // The progress dialog closes before either outcome is handled.
                            closeDialog();
                            if (result.success){
                                HaierUtils.toast(getApplicationContext(),getString(R.string.http_order_appointion_success));
                                finish();
                            }else{
                                HaierUtils.toast(getApplicationContext(),result.errorMsg);
                            }
                        }
                    });
                }
                break;
        }
    }




    public AMapLocationClient mLocationClient = null;
    public MyLocationListener mLocationListener;
    private void registerMapListern(){
        try{
            // The AMap client is created with this activity as its context, and setLocationOption
            // starts it right away.
            mLocationClient = new AMapLocationClient(this);
            mLocationListener = new MyLocationListener();
            mLocationClient.setLocationListener(mLocationListener);
            setLocationOption();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void setLocationOption(){
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        // High accuracy, with address lookup and an active Wi-Fi scan. Mock locations are turned
        // off, and a single fix is requested.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(1000);
        mLocationClient.setLocationOption(mLocationOption);
        // Location starts here. Results reach MyLocationListener asynchronously.
        mLocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client holds its updates and the listener, and through it this screen, until destroyed.
        if (mLocationClient != null){
            mLocationClient.onDestroy();
        }
    }



    /**
     * Copies the coordinates of each fix into the activity's lat and lng fields, which the submit
     * request reads later.
     */
    public class MyLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation location) {
            // A null location leaves the previous coordinates unchanged.
            if (location != null) {
                Log.e("location.toString()",location.getCity()+"");
                lat = location.getLatitude();
                lng = location.getLongitude();
            }
        }
    }

}
