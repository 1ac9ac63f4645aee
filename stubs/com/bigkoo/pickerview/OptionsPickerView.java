/*
 * Stand-in for OptionsPickerView of the Android-PickerView library (not served by Maven): one wheel
 * of strings in a bottom dialog; submit reports the wheel's index as options1 (option2 and
 * options3 are 0).
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import com.widget.wheelView.ArrayWheelAdapter;
import com.widget.wheelView.WheelView;

import java.util.List;

public class OptionsPickerView extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3, View v);
    }

    private final OnOptionsSelectListener listener;
    private final PickerStyle style;
    private final WheelView wheel;

    private OptionsPickerView(Builder builder) {
        super(builder.context, builder.style);
        this.listener = builder.listener;
        this.style = builder.style;
        this.wheel = addWheel();
    }

    /**
     * The library's setPicker takes a list of any type and shows each item's IPickerViewData text,
     * or else its toString(); this stub takes only strings.
     */
    public void setPicker(List<String> items) {
        wheel.setViewAdapter(new ArrayWheelAdapter<String>(context, items.toArray(new String[0])) {
            {
                textSize = style.contentSize;
                textColor = style.textColorCenter;
            }
        });
        wheel.setCurrentItem(0);
    }

    @Override
    void onSubmit(View submit) {
        if (listener != null) {
            listener.onOptionsSelect(wheel.getCurrentItem(), 0, 0, submit);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private final PickerStyle style = new PickerStyle();

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setSubmitColor(int color) {
            style.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            style.cancelColor = color;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
