/*
 * Builds a list of service areas for the caller, showing the device's current city from a single
 * AMap location fix. The add button opens CityActivity. Each result with code 98 appends new areas
 * to the grid list data and appends matching records to areaModels with the chosen province and
 * city. A long press removes an entry from both lists. Back, by hardware key or view, returns code
 * 98 with the marked names and codes and a JSON copy of areaModels.
 */
package com.galdarix.gms;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.adapter.ServiceAreaAdapter;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.model.AreaModel;
import com.model.CityModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ServieAreaActivity extends BaseActivity{
    @ViewInject(R.id.now_locaiton_text)
    TextView locationText;
    @ViewInject(R.id.content_back)
    View content_back;
    @ViewInject(R.id.text_title)
    TextView titleText;
    @ViewInject(R.id.city_grid_view)
    GridView gridView;
    ServiceAreaAdapter adapter;
    /**
     * areaModels mirrors data entry for entry; each city result appends its new entries to both.
     * The long-click handler removes the same index from both to keep them aligned.
     */
    List<CityModel> data=new ArrayList<>();
    List<AreaModel> areaModels=new ArrayList<>();
    /**
     * Set from the located city name with its last character removed; for a five-character name it
     * keeps the first four.
     */
    String city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_area);
        x.view().inject(this);
        // init must run first, because later location or activity results write into the adapter
        // and views it sets up.
        init();
        registerMapListern();
    }


    public void init() {
        try{
            titleText.setText(getString(R.string.activity_service_area_title));
            adapter=new ServiceAreaAdapter(getApplicationContext(),data);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Removes the same index from both lists; this relies on the mirror order
                    // described on the fields.
                    adapter.getData().remove(position);
                    adapter.notifyDataSetChanged();
                    areaModels.remove(position);
                    return false;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 声明AMapLocationClient类对象
     */
    public AMapLocationClient mLocationClient = null;

    /**
     * 声明定位回调监听器
     */
    public MyLocationListener mLocationListener;
    /**
     * Creates the location client and listener and starts locating; any failure is logged and the
     * screen works without a current city.
     */
    private void registerMapListern() {
        try{
            mLocationClient = new AMapLocationClient(this);
            mLocationListener = new MyLocationListener();
            //设置定位监听
            mLocationClient.setLocationListener(mLocationListener);
            //设置定位参数
            setLocationOption();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setLocationOption() {
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
//设置定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        // A single fix is requested and the address is included, so the listener can read the city
        // name from the result.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(5000);
        mLocationClient.setLocationOption(mLocationOption);  //设置定位参数
//启动定位
        mLocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        // Releases the location client; the null check covers a registerMapListern that failed
        // before creating it.
        if (mLocationClient != null) mLocationClient.onDestroy();
        super.onDestroy();
    }



    @Event(value = {R.id.content_back,R.id.add_location_btn})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.content_back:
                // names collects area_name and codes collects area_code, so the "city" extra
                // carries names and "codes" carries codes. Only entries with isMark set are
                // included.
                String names="";
                String codes="";
                for(int i=0;i<adapter.getData().size();i++){
                    if(adapter.getData().get(i).isMark){
                        names=names+adapter.getData().get(i).area_name+",";
                        codes=codes+adapter.getData().get(i).area_code+",";
                    }
                }
                if(names.length()>0){
                    names=names.substring(0,names.length()-1);
                }
                if(codes.length()>0){
                    codes=codes.substring(0,codes.length()-1);
                }
                Intent intent=new Intent();
                intent.putExtra("city",names);
                intent.putExtra("codes",codes);
                // All areaModels are serialised, including entries whose isMark is false, unlike
                // the names and codes above.
                intent.putExtra("data",new Gson().toJson(areaModels));
                setResult(98,intent);
                finish();
                break;
            case R.id.add_location_btn:
                // The result comes back as code 98 and is handled in onActivityResult; the request
                // code is not checked there.
                startActivityForResult(new Intent(this,CityActivity.class),1);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClick(content_back);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 98 is handled, carrying "prov", "city" and a JSON list of CityModel
        // under "data".
        if(resultCode==98){
            try{
                String proName=data.getExtras().getString("prov");
                String cityName=data.getExtras().getString("city");
                String json=data.getExtras().getString("data");
                List<CityModel> list=new Gson().fromJson(json,new TypeToken <List<CityModel>>() {
                }.getType());
                Log.e("proName==",proName);
                Log.e("cityName==",cityName);
                if(list!=null){
                    for(CityModel model:list){
                        boolean isin=false;
                        for(AreaModel areaModel:areaModels){
                            // Duplicates are detected by area code against areas already kept in
                            // areaModels, so an area added earlier is skipped; entries repeated
                            // within the same incoming list are not compared with each other.
                            if(areaModel.areaCode.equals(model.area_code)){
                                isin=true;
                                break;
                            }
                        }
                        if(!isin){
                            model.isMark=true;
                            adapter.getData().add(model);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                // Only the grid entries this result added get its province and city names; those
                // added earlier keep their own.
                for(CityModel model:adapter.getData().subList(areaModels.size(),adapter.getData().size())){
                    // Example: with 2 areas already held and an incoming list of 3 where one code
                    // is known, data grows to 4, subList(2, 4) covers the two new entries, and
                    // areaModels also becomes 4.
                    AreaModel areaModel=new AreaModel();
                    areaModel.proName=proName;
                    areaModel.cityName=cityName;
                    areaModel.areaName=model.area_name;
                    areaModel.areaCode=model.area_code;
                    areaModels.add(areaModel);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    public class MyLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // A null fix is ignored and the label keeps its previous text.
            if (null == location) {
                return;
            }
            Log.e("location.toString()", location.getCity() + "");
            String city = location.getCity();
            // An empty or null city leaves both the label and the city field unchanged.
            if (TextUtils.isEmpty(city) == false) {
                locationText.setText(city);
                ServieAreaActivity.this.city = city.substring(0, city.length() - 1);
            }
        }
    }
}
