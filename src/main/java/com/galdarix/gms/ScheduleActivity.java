/*
 * Sets only the layout in onCreate; the screen's content and behaviour come from that layout.
 */
package com.galdarix.gms;

import android.os.Bundle;

/**
 * 日程: hosts com.galdarix.app.fragment.ScheduleFragment (layout activity_schedule).
 */
public class ScheduleActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
    }
}
