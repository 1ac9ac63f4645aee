/*
 * Lets the user pick service types in two levels and returns the chosen names and codes to the
 * caller with result code 99. The second-level names and their keys are fetched from the server
 * once in onCreate, and only then is the list set up by init. The list switches between a first
 * level taken from resources and this fetched second level. The field mark records which level is
 * showing, and a per-item boolean array holds the ticks. The hardware back key and the back view
 * both go through onClick, so back first returns from the second level before it closes the
 * screen.
 */
package com.galdarix.gms;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;

import org.json.JSONArray;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 服务类型
 */

public class ServiceTypeActivity extends BaseActivity{
    @ViewInject(R.id.content_back)
    View content_back;
    @ViewInject(R.id.text_title)
    TextView titleText;
    @ViewInject(R.id.text_right)
    TextView text_right;
    @ViewInject(R.id.listview)
    ListView listView;
    /**
     * 0 while the first level is showing, 1 while the second level is showing; it decides both the
     * back behaviour and whether getView shows tick marks.
     */
    int mark=0;
    ServiceTypeAdapter serviceTypeAdapter;
    /**
     * firstType comes from a string-array resource; secondType holds the server "value" strings,
     * index-aligned with code, which holds the matching "key" strings.
     */
    String[] firstType,secondType;
    String firstTypeName;
    String[] code;
    /**
     * One flag per secondType entry; null until a first-level item is first clicked.
     */
    boolean secondBoolean[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_type);
        x.view().inject(this);
        text_right.setText("保存");
        showPrograssDialog("加载");
        HttpRequestControll.getServiceType(getApplication(), new HttpRequestUtil.HttpRonspontCallBack() {
            @Override
            public void callBack(HttpResponse response) {
               closeDialog();
                try{
                    if(response.success){
                        // The response body is a JSON array of objects, each read for a "value"
                        // display name and a "key" code at the same index.
                        JSONArray array=new JSONArray(response.content);
                        secondType=new String[array.length()];
                        code=new String[array.length()];
                        for(int i=0;i<array.length();i++){
                            secondType[i]=array.getJSONObject(i).getString("value");
                            code[i]=array.getJSONObject(i).getString("key");
                        }
                        // init runs only after a successful load, so on a failed request the list
                        // never gets an adapter.
                        init();
                    }else{
                        toast(response.errorMsg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

    }

    @Event(value = {R.id.content_back,R.id.text_right})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.content_back:
                // From the second level, back rebuilds the first-level list but leaves
                // secondBoolean as it is, so ticks made earlier are still returned by a later
                // save.
                if(mark==0){
                    finish();
                }else{
                    serviceTypeAdapter=new ServiceTypeAdapter(firstType);
                    listView.setAdapter(serviceTypeAdapter);
                   mark=0;
                }
                break;
            case R.id.text_right:
                String names="";
                String codes="";
                // nothing selected yet when no second-level list has been opened
                if(secondBoolean!=null){
                    for(int i=0;i<secondBoolean.length;i++){
                        if(secondBoolean[i]){
                            names=names+secondType[i]+",";
                            codes=codes+code[i]+",";
                        }
                    }
                }
                // names and codes always get the same number of entries, so both are trimmed
                // together, e.g. "A,B," becomes "A,B".
                if(names.length()>0){
                    names=names.substring(0,names.length()-1);
                    codes=codes.substring(0,codes.length()-1);
                }
                // Both extras are empty strings when nothing is ticked, and the result is still
                // code 99.
                Intent intent=new Intent();
                intent.putExtra("type",names);
                intent.putExtra("code",codes);
                setResult(99,intent);
                finish();
                break;
        }
    }

    private void init() {
        try{
            titleText.setText(getString(R.string.activity_service_type_title));
            // The first level is purely local; which first-level item is clicked does not change
            // the second-level list, only the saved firstTypeName.
            firstType=getResources().getStringArray(R.array.service_type_first);
            serviceTypeAdapter=new ServiceTypeAdapter(firstType);
            listView.setAdapter(serviceTypeAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                   try{
                       // Clicking a first-level item replaces secondBoolean with a fresh all-false
                       // array, so any ticks from an earlier visit are discarded.
                       if(mark==0){
                           serviceTypeAdapter=new ServiceTypeAdapter(secondType);
                           listView.setAdapter(serviceTypeAdapter);
                           mark=1;
                           firstTypeName=firstType[position];
                           secondBoolean=new boolean[secondType.length];
                       }else{
                           // Toggles the tick for this entry; notifyDataSetChanged then redraws
                           // the rows so getView shows or hides the mark.
                           if(secondBoolean[position]){
                               secondBoolean[position]=false;
                           }else{
                               secondBoolean[position]=true;
                           }
                          serviceTypeAdapter.notifyDataSetChanged();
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


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and routed through the same logic as the on-screen back view.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClick(content_back);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Displays one string per row from whichever array it was built with; getItem returns null, so
     * callers use the position to index into the arrays directly.
     */
    class ServiceTypeAdapter extends BaseAdapter{

        String[] data;

        public ServiceTypeAdapter(String[] data){
            this.data=data;
        }

        @Override
        public int getCount() {
            return data.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try{
                // Rows are reused when the list supplies a recycled view; because of that, the
                // tick visibility is set on every call, in both branches.
                if(convertView==null){
                    LayoutInflater inflater=LayoutInflater.from(getApplicationContext());
                    convertView=inflater.inflate(R.layout.item_service_type,null);
                }
                TextView text=(TextView) convertView.findViewById(R.id.type_text);
                text.setText(data[position]);
                // Ticks are shown only on the second level, where data is secondType and
                // secondBoolean has the same length.
                if(mark==1){
                    if(secondBoolean[position]){
                        convertView.findViewById(R.id.signimg).setVisibility(View.VISIBLE);
                    }else{
                        convertView.findViewById(R.id.signimg).setVisibility(View.GONE);
                    }
                }else{
                    convertView.findViewById(R.id.signimg).setVisibility(View.GONE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            return convertView;
        }

    }



}
