/*
 * Shows a swipeable three-page guide on first launch, and otherwise goes straight to login. A
 * stored flag, read as true until it is written, decides which path runs. The last page's button
 * clears the flag and opens login, so the guide is seen once. All pages are built up front into
 * views, which the nested PagerAdapter adds and removes by position.
 */
package com.galdarix.gms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.util.Const;
import com.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {

	ViewPager viewPage;
	List<View> views = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The guide shows on the first start only; later starts go straight to login.
		if (!PreferenceUtils.getBoolean(getApplicationContext(), Const.USER_FIRST_LOGIN, true)) {
			startActivity(new Intent(getApplicationContext(), LoginActivity.class));
			finish();
			return;
		}
		viewPage = new ViewPager(getApplicationContext());
		viewPage.setBackgroundColor(android.graphics.Color.WHITE);
		initView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes Back, so the guide can only be left through the last page's button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void initView() {
		try {
			setContentView(viewPage);
			LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
			// The first two pages show only an image. The third page, built after the loop, also
			// shows the button.
			for (int i = 0; i < 2; i++) {
				View view = inflater.inflate(R.layout.welcome_item_view, null);
				ImageView image = (ImageView) view.findViewById(R.id.image);
				if (i == 0) {
					image.setImageResource(R.drawable.welcome_1);
				}
				if (i == 1) {
					image.setImageResource(R.drawable.welcome_2);
				}
				views.add(view);
			}
			View view = inflater.inflate(R.layout.welcome_item_view, null);
			ImageView image = (ImageView) view.findViewById(R.id.image);
			image.setImageResource(R.drawable.welcome_3);
			TextView button = (TextView) view.findViewById(R.id.button1);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This is the only place the flag is written, which is what ends the
					// first-start path above.
					PreferenceUtils.putBoolean(getApplicationContext(), Const.USER_FIRST_LOGIN, false);
					startActivity(new Intent(getApplicationContext(), LoginActivity.class));
					finish();
				}
			});
			views.add(view);
			viewPage.setAdapter(new ViewPageAdapter());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class ViewPageAdapter extends PagerAdapter {
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the prebuilt page and returns that same view as its key, which isViewFromObject
			// then matches by identity.
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
