/*
 * Lets the user pick a car type, a door count and a car size, then hands the three choices back to
 * the calling screen. init labels the buttons in the two layouts from string arrays and tags each
 * with its index, and attaches a list adapter over the three size arrays. The two click listeners
 * and the list item listener store the chosen text in carType, carDoorType and carSizeType.
 * saveClick requires all three to be non-empty before it returns them as extras with RESULT_OK.
 * The listeners and adapter read the arrays loaded in init, so init must run before any of them.
 */
package com.galdarix.gms;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.util.HaierUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 车型选择
 */
public class CarTypeActivity extends BaseActivity {


    /**
     * 车型 文字内容
     */
    String[] carTypeNames;

    /**
     * 车型车门 文字内容
     */
    String[] carDoorTypeNames;

    /**
     * 车尺寸1
     */
    String[] types1;

    /**
     * 车尺寸2
     */
    String[] types2;

    /**
     * 车尺寸3
     */
    String[] types3;

    @ViewInject(R.id.text_title)
    TextView titleText;

    /**
     * 车型
     */
    @ViewInject(R.id.car_type_content1)
    LinearLayout carTypeContent;
    /**
     * Label of the selected type button; null until a type button is tapped, which is what
     * saveClick tests for.
     */
    String carType;


    /**
     * 车门数
     */
    @ViewInject(R.id.car_door_type_content)
    LinearLayout carDoorTypeContent;
    String carDoorType;
    @ViewInject(R.id.car_door_type5)
    Button carDoorTypeBtn;
    /**
     * Slots are filled in init from the door layout's children by index, and slot 4 from
     * carDoorTypeBtn, which sits outside that layout; the door listener walks every slot, so each
     * must hold a button before a tap.
     */
    Button[] carDoorBtns = new Button[5];

    /**
     * 车尺寸
     */
    @ViewInject(R.id.listview)
    ListView carTypeListView;
    CarTypeAdapter adapter;
    /**
     * Three size strings for the tapped row joined by commas, e.g. tapping row 2 gives types1[2] +
     * "," + types2[2] + "," + types3[2].
     */
    String carSizeType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_type);
        // Injection must follow setContentView so the annotated views exist, and init must follow
        // injection because it uses those fields.
        x.view().inject(this);
        init();
    }

    private void init() {
        // Any exception here is only printed, and the setup steps after it are skipped.
        try {
            titleText.setText(getString(R.string.activity_addcar_title));

            carTypeNames = getResources().getStringArray(R.array.car_type_button_text);
            carDoorTypeNames = getResources().getStringArray(R.array.car_door_type_button_text);
            types1 = getResources().getStringArray(R.array.car_door_type1);
            types2 = getResources().getStringArray(R.array.car_door_type2);
            types3 = getResources().getStringArray(R.array.car_door_type3);

            // 车型初始化
            for (int i = 0; i < carTypeContent.getChildCount(); i++) {
                // Each child is cast to Button and labelled by position, so carTypeNames needs at
                // least as many entries as the layout has children; the tag is read back as the
                // index by carTypeListener.
                Button btn = (Button) carTypeContent.getChildAt(i);
                btn.setText(carTypeNames[i]);
                btn.setTag(i);
                btn.setOnClickListener(carTypeListener);
            }

            // 车门数初始化
            for (int i = 0; i < carDoorTypeContent.getChildCount(); i++) {
                Button btn = (Button) carDoorTypeContent.getChildAt(i);
                btn.setText(carDoorTypeNames[i]);
                btn.setTag(i);
                btn.setOnClickListener(carDoorTypeListener);
                carDoorBtns[i] = btn;
            }
            // The fifth door button lives outside carDoorTypeContent, so it is wired by hand with
            // index 4 and the same listener.
            carDoorTypeBtn.setText(carDoorTypeNames[4]);
            carDoorTypeBtn.setTag(4);
            carDoorTypeBtn.setOnClickListener(carDoorTypeListener);
            carDoorBtns[4] = carDoorTypeBtn;

            /**
             * 车尺寸初始化
             */
            adapter = new CarTypeAdapter();
            // The row count comes from types1, and types2 and types3 are read at the same
            // positions, so they must be at least as long.
            carTypeListView.setAdapter(adapter);
            carTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Only the marked row gets the selected background after the redraw; every
                        // other row gets the default one.
                        adapter.setMark(position);
                        adapter.notifyDataSetChanged();
                        carSizeType = types1[position] + "," + types2[position] + "," + types3[position];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            HaierUtils.setListViewHeightBasedOnChildren(carTypeListView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    View.OnClickListener carTypeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The tag is the index set in init. Every button is restyled: the tapped one gets
                // white text on the style colour and sets carType, and the others go back to the
                // default look.
                int selectTag = (int) v.getTag();
                for (int i = 0; i < carTypeContent.getChildCount(); i++) {
                    Button btn = (Button) carTypeContent.getChildAt(i);
                    if (i == selectTag) {
                        carType = carTypeNames[selectTag];
                        btn.setTextColor(getResources().getColor(R.color.white));
                        btn.setBackgroundColor(getResources().getColor(R.color.app_style_color));
                    } else {
                        btn.setTextColor(getResources().getColor(R.color.app_text_color));
                        btn.setBackgroundResource(R.drawable.button_bg_default);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Works like carTypeListener but walks carDoorBtns, so the fifth button outside the layout is
     * included.
     */
    View.OnClickListener carDoorTypeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int selectTag = (int) v.getTag();
                for (int i = 0; i < carDoorBtns.length; i++) {
                    Button btn = carDoorBtns[i];
                    if (i == selectTag) {
                        carDoorType = carDoorTypeNames[i];
                        btn.setTextColor(getResources().getColor(R.color.white));
                        btn.setBackgroundColor(getResources().getColor(R.color.app_style_color));
                    } else {
                        btn.setTextColor(getResources().getColor(R.color.app_text_color));
                        btn.setBackgroundResource(R.drawable.button_bg_default);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Event(value = {R.id.auth_car_limit_btn, R.id.content_back}, type = View.OnClickListener.class)
    private void saveClick(View view) {
        try {
            // Back finishes without setting a result.
            if (view.getId() == R.id.content_back) {
                finish();
            }
            if (view.getId() == R.id.auth_car_limit_btn) {
                // All three choices are required; if any is still null or empty, a toast is shown
                // and the screen stays open.
                if (TextUtils.isEmpty(carType) || TextUtils.isEmpty(carDoorType) || TextUtils.isEmpty(carSizeType)) {
                    HaierUtils.toast(getApplicationContext(), getString(R.string.activity_auth_car_toase_alert3));
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("carType", carType);
                    intent.putExtra("carDoorType", carDoorType);
                    intent.putExtra("carSizeType", carSizeType);
                    // The caller reads the extras "carType", "carDoorType" and "carSizeType".
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 车尺寸 列表适配器
     */
    class CarTypeAdapter extends BaseAdapter {

        /**
         * -1 matches no position, so no row is shown as selected until one is tapped.
         */
        int mark = -1;

        public void setMark(int mark) {
            this.mark = mark;
        }

        @Override
        public int getCount() {
            return types1.length;
        }

        @Override
        public Object getItem(int i) {
            // Rows are read by position from the arrays, not through getItem.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            try {
                // Views are inflated only when there is none to recycle. Text and background are
                // set on every call because a recycled view still carries the state of the row it
                // last showed.
                if (view == null) {
                    view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_car_type, null);
                }
                TextView tv1 = (TextView) view.findViewById(R.id.carTypeText1);
                TextView tv2 = (TextView) view.findViewById(R.id.carTypeText2);
                tv1.setText(types1[i]);
                // The second text shows the types2 and types3 values on two lines.
                tv2.setText(types2[i] + "\n" + types3[i]);

                if (i == mark) {
                    view.setBackgroundColor(getResources().getColor(R.color.app_bg_color));
                } else {
                    view.setBackgroundResource(R.drawable.order_item_pressed);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }
    }
}
