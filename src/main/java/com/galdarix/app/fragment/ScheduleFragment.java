/*
 * Shows a month calendar grid above a list of service orders, and loads the orders of whichever
 * day is picked. init takes today's year and month, sets up the two adapters and the listeners,
 * builds the grid with updateView and loads today's orders. updateView fills the grid with whole
 * weeks of cells and then calls getDataFromHttp, whose callback passes to updateHttpView2 to flag
 * the cells whose date strings match the server's entries. Scrolling the list up hides the
 * calendar header and shows schedule_image. Tapping that image brings the header back, and it can
 * also be dragged vertically. The fields year and month are the shared state that the month
 * buttons change and the grid builders read.
 */
package com.galdarix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.FragmentScheduleOrderAdapter;
import com.adapter.ScheduleAdapter;
import com.db.NotificationService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdarix.gms.CaptureActivity;
import com.galdarix.gms.NoticeActivity;
import com.galdarix.gms.OrderDetialActivity;
import com.galdarix.gms.R;
import com.model.DateModel;
import com.model.FragmentOrderDataModel;
import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;
import com.util.Const;
import com.util.DateUtils;
import com.util.HaierUtils;
import com.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ScheduleFragment extends BaseFragment{

	@ViewInject(R.id.title_text)
	TextView titleText;
	@ViewInject(R.id.home_msg_btn)
	ImageView home_msg_btn;
	@ViewInject(R.id.the_data_text)
	TextView dateText;
	@ViewInject(R.id.date_grid_view)
	GridView gridView;
	@ViewInject(R.id.order_list_view)
	ListView orderList;
	@ViewInject(R.id.top_content)
	View top_content;
	@ViewInject(R.id.schedule_image)
	View schedule_image;
	@ViewInject(R.id.last_month_button)
	Button lastBtn;
	@ViewInject(R.id.next_month_button)
	Button nextBtn;
	
	ScheduleAdapter scheduleAdapter;
	FragmentScheduleOrderAdapter orderAdapter;
	/**
	 * year and month hold the month the grid shows, with month kept in 1..12 by the wrap-around in
	 * the month buttons.
	 */
	int year,month,day;
	List<FragmentOrderDataModel> orderData = new ArrayList<FragmentOrderDataModel>();
	/**
	 * mListViewFirstItem is the first visible list position from the last scroll callback, and
	 * mScreenY is the on-screen Y of the reference row then; together they tell scroll direction.
	 */
	private int mListViewFirstItem = 0;  
    private int mScreenY = 0;  
    private boolean mIsScrollToUp = false; 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_schedule, null);
		// Binds the @ViewInject fields and the @Event click method, which must happen before init
		// touches any of the views.
		x.view().inject(this,view);
		init();
		return view;
	}
	
	@Event(type=View.OnClickListener.class, value={R.id.home_msg_btn,R.id.home_code_btn,R.id.last_month_button,R.id.next_month_button,R.id.schedule_image})
    private void onClick(View v){
    	switch (v.getId()) {
		case R.id.home_msg_btn:
			startActivity(new Intent(getActivity(),NoticeActivity.class));
			break;
		case R.id.home_code_btn:
			startActivity(new Intent(getActivity(),CaptureActivity.class));
			break;
		case R.id.last_month_button:
			// year is computed before month because both tests read the old month; for example,
			// month 1 of 2020 becomes month 12 of 2019.
			year = month - 1 == 0 ? year - 1 : year;
			month = month - 1 == 0 ? 12 : month-1;
			updateView();
			break;
		case R.id.next_month_button:
			// Wraps the other way: month 12 of 2019 becomes month 1 of 2020.
			year = month + 1 == 13 ? year + 1 : year;
			month = month + 1 == 13 ? 1 : month+1;
			updateView();
			break;
		case R.id.schedule_image:
			// Brings back the calendar header that an upward scroll collapsed, and hides the image
			// again.
			if(top_content.getVisibility()!=View.VISIBLE)
				top_content.setVisibility(View.VISIBLE);
			if(schedule_image.getVisibility()!=View.GONE)
				schedule_image.setVisibility(View.GONE);
			orderAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
    }
	
	private void init(){
		try{
			year=DateUtils.getYear();
			month=DateUtils.getMonth();
			scheduleAdapter = new ScheduleAdapter(getActivity(), new ArrayList<DateModel>());
			gridView.setAdapter(scheduleAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Log.e("position", position+"");
					scheduleAdapter.setP(position);
					scheduleAdapter.notifyDataSetChanged();
					// The same date is passed as start and end so the list shows one day; padding
					// cells from neighbouring months carry real dates too, so tapping them loads
					// those days.
					getOrderData(scheduleAdapter.getData().get(position).date,scheduleAdapter.getData().get(position).date);
				}
			});
			orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try{
						Intent intent = new Intent();
						intent.setClass(getActivity(), OrderDetialActivity.class);
						// position indexes orderData, which the order callback replaces and hands
						// to the adapter, so the row tapped and the list read stay the same.
						intent.putExtra("serviceNo", orderData.get(position).serviceNo);
						startActivity(intent);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
			orderList.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {  
                    case SCROLL_STATE_FLING: 
                        break;  
                    case SCROLL_STATE_IDLE: 
                        //判断滚动到底部  
                    	try{
	                        if(orderList.getLastVisiblePosition() == (orderList.getCount() - 1)){  
	                        	                        	  
	                        }  
	                        //判断滚动到顶部  
	                        if(orderList.getFirstVisiblePosition() == 0){ 
	                        	Log.e("--->", "\u6ed1\u52a8\u5230\u9876\u90e8");
	                        }   
                    	}catch(Exception e){
                    		e.printStackTrace();
                    	}
                        break;  
                    case SCROLL_STATE_TOUCH_SCROLL: 
                         
                        break;  
                    default:  
                        break;  
                    } 
					
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					try{
						// The second visible child (index 1) is the reference row for finer
						// direction checks; if it is missing, location stays {0, 0}.
						if(orderList.getChildCount() > 0){					
							View c = orderList.getChildAt(1);  
							int[] location = new int[2];  
							if(c != null){
								c.getLocationOnScreen(location);
							}
							
							// A new first visible position means whole rows moved; a larger index
							// means the content moved up, which collapses the header.
							if(firstVisibleItem != mListViewFirstItem){  
			                      
								if(firstVisibleItem > mListViewFirstItem){  
			                        // 向上滚动    
									if(top_content.getVisibility()!=View.GONE)
				        				top_content.setVisibility(View.GONE);
				        			if(schedule_image.getVisibility()!=View.VISIBLE)
				        				schedule_image.setVisibility(View.VISIBLE);
			                    }  
			                    mListViewFirstItem = firstVisibleItem;  
			                    // Re-baselines the Y so the next same-row comparison measures from
			                    // the new reference row.
			                    mScreenY = location[1];  
			                }else{  
			                    // Within the same first row, a smaller Y than last time means the
			                    // row moved up the screen, so the header is collapsed here too.
			                    if(mScreenY > location[1]){  
			                        // 向上滚动   
			                    	 	if(top_content.getVisibility()!=View.GONE)
				        					top_content.setVisibility(View.GONE);
				        				if(schedule_image.getVisibility()!=View.VISIBLE)
				        					schedule_image.setVisibility(View.VISIBLE);
			                    }else if(mScreenY < location[1]){  
			                        //向下滚动 
			                    	
			                    }  
			                    mScreenY = location[1];  
			                } 
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
			orderAdapter = new FragmentScheduleOrderAdapter(getActivity(), orderData);
			orderList.setAdapter(orderAdapter);
			schedule_image.setOnTouchListener(new ScheduleTounch());
			updateView();
			getOrderData(DateUtils.getYYYY_MM_DD(), DateUtils.getYYYY_MM_DD());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		int num = 0;
		try{
			// Counts unread notifications for the stored login user id; any count above zero
			// switches the message button to the unread icon.
			num = new NotificationService().getNoRead(PreferenceUtils.getString(getActivity(), Const.LOGIN_USER_ID, ""));
			if(num>0){
				home_msg_btn.setImageResource(R.drawable.home_msg_read2);
			}else{
				home_msg_btn.setImageResource(R.drawable.home_msg_default2);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void getOrderData(String startDate,String endDate){
		try{
			// Orders are requested for the stored user with a fixed status list and the fixed
			// arguments 1 and 100, bounded by the given dates.
			HttpRequestControll.httpOrders(PreferenceUtils.getString(getActivity(), Const.LOGIN_USER_ID, ""),"","201,301,401",1,100,startDate,endDate,"", new HttpRequestUtil.HttpRonspontCallBack() {		
				@Override
				public void callBack(HttpResponse result) {
					try{
						if(result.success){
							// orderData is reassigned to the parsed list and also given to the
							// adapter, so the item click listener indexes the same list the
							// adapter shows.
							orderData = new Gson().fromJson(result.content,new TypeToken<List<FragmentOrderDataModel>>() {
					        }.getType());
							orderAdapter.setOrderData(orderData);
							orderAdapter.notifyDataSetChanged();
						}else{
							HaierUtils.toast(getActivity(), result.errorMsg);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds cells in week rows. For example, if week is 4, three leading cells come from the
	 * previous month; with a 30-day previous month these are days 28, 29 and 30. With a 31-day
	 * month that gives 34 cells, 34 % 7 = 6, so one trailing cell (day 1 of the next month) is
	 * added, for 35.
	 */
	private void updateView(){
		try{
			dateText.setText(year+"年"+month+"月");
			List<DateModel> data = new ArrayList<DateModel>();
			int week = DateUtils.getWeekOfFirstDay(year, month);
			int dayCount = DateUtils.getDaysOfMonth(year, month);
			if(week>1){
				int oYear = month - 1 == 0 ? year - 1 : year;
				int oMonth = month - 1 == 0 ? 12 : month - 1;
				// Both branches give the day count of the previous month, and January's previous
				// month is December of the year before.
				int empDayOfMonth= month - 1 == 0 ? DateUtils.getDaysOfMonth(oYear,12) : DateUtils.getDaysOfMonth(year,oMonth);
				for(int i = week-1; i>0; i--){
					DateModel d = new DateModel();
					d.day = empDayOfMonth - i + 1;
					d.empDay = true;
					// Dates are zero-padded through getDataNum because updateHttpView2 matches
					// cells to server entries by exact string equality.
					d.date = oYear+"-"+HaierUtils.getDataNum(oMonth)+"-"+HaierUtils.getDataNum(d.day);
					data.add(d);
				}
			}
			int nowDay = DateUtils.getDayOfMonth();
			boolean isNowMonth = year==DateUtils.getYear() && month==DateUtils.getMonth();
			for(int i=1;i<=dayCount;i++){
				DateModel d = new DateModel();
				// Today's cell is marked only when the grid shows the current month.
				if(isNowMonth && i==nowDay){
					d.isNowDay = true;
				}
				d.day = i;
				// Only cells of the shown month are flagged clickable; padding cells get empDay
				// instead.
				d.isClick = true;
				d.date = year+"-"+HaierUtils.getDataNum(month)+"-"+HaierUtils.getDataNum(d.day);
				data.add(d);
			}
			int m = data.size()%7;
			if(m>0){
				int oYear = month + 1 == 13 ? year + 1 : year;
				int oMonth = month + 1 == 13 ? 1 : month + 1;
				for(int i=1;i<= 7-m; i++){
					DateModel d = new DateModel();
					d.day = i;
					d.empDay = true;
					d.date = oYear+"-"+HaierUtils.getDataNum(oMonth)+"-"+HaierUtils.getDataNum(d.day);
					data.add(d);
				}
			}
			scheduleAdapter.setData(data);
			scheduleAdapter.notifyDataSetChanged();
			// The schedule is fetched after the adapter holds the new cells, since updateHttpView2
			// flags the cells already in the adapter.
			getDataFromHttp();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the grid straight from the server array, one cell per entry numbered by position, and
	 * copies each entry's date and count flags; padding dates here are built without zero-padding,
	 * and a new adapter replaces the old one.
	 */
	private void updateHttpView(JSONArray array){
		try{
			dateText.setText(year+"年"+month+"月");
			List<DateModel> data = new ArrayList<DateModel>();
			int week = DateUtils.getWeekOfFirstDay(year, month);
			int dayCount = DateUtils.getDaysOfMonth(year, month);
			if(week>1){
				int oYear = month - 1 == 0 ? year - 1 : year;
				int oMonth = month - 1 == 0 ? 12 : month - 1;
				int empDayOfMonth= month - 1 == 0 ? DateUtils.getDaysOfMonth(oYear,12) : DateUtils.getDaysOfMonth(year,oMonth);
				for(int i = week-1; i>0; i--){
					DateModel d = new DateModel();
					d.day = empDayOfMonth - i + 1;
					d.empDay = true;
					d.date = oYear+"-"+oMonth+"-"+d.day;
					data.add(d);
				}
			}
			int nowDay = DateUtils.getDayOfMonth();
			boolean isNowMonth = year==DateUtils.getYear() && month==DateUtils.getMonth();
			for(int i=1;i<=array.length();i++){
				DateModel d = new DateModel();
				if(isNowMonth && i==nowDay){
					d.isNowDay = true;
				}
				d.day = i;
				d.date = array.getJSONObject(i-1).getString("date");
				d.appointment = array.getJSONObject(i-1).getInt("appointmentNum")>0;
				d.pickup = array.getJSONObject(i-1).getInt("pickupNum")>0;
				d.sign = array.getJSONObject(i-1).getInt("signNum")>0;
				data.add(d);
			}
			int m = data.size()%7;
			if(m>0){
				int oYear = month + 1 == 13 ? year + 1 : year;
				int oMonth = month + 1 == 13 ? 1 : month + 1;
				for(int i=1;i<= 7-m; i++){
					DateModel d = new DateModel();
					d.day = i;
					d.empDay = true;
					d.date = oYear+"-"+oMonth+"-"+d.day;
					data.add(d);
				}
			}
			scheduleAdapter = new ScheduleAdapter(getActivity(), data);
			gridView.setAdapter(scheduleAdapter);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void updateHttpView2(JSONArray array){
		try{
			// Flags are written into the adapter's own list in place; each server entry is
			// compared with every cell, entries matching no cell are ignored, and padding cells
			// are flagged too when their dates match.
			List<DateModel> data = scheduleAdapter.getData();
			for(int i=0;i<array.length();i++){
				for(int j=0;j<data.size();j++){
					if(array.getJSONObject(i).getString("date").equals(data.get(j).date)){
						data.get(j).appointment = array.getJSONObject(i).getInt("appointmentNum")>0;
						data.get(j).pickup = array.getJSONObject(i).getInt("pickupNum")>0;
						data.get(j).sign = array.getJSONObject(i).getInt("signNum")>0;
					}
				}
			}
			scheduleAdapter.setData(data);
			scheduleAdapter.notifyDataSetChanged();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//getCalender
	private void getDataFromHttp(){
		try{
			// The progress dialog is closed at the start of the callback, before the success
			// check, so a failed response also dismisses it.
			showPrograssDialog(true);
			// The requested range spans the shown month's first to last day, as produced by
			// DateUtils for year and month.
			HttpRequestControll.httpSchedule(PreferenceUtils.getString(getActivity(), Const.LOGIN_USER_ID, ""),
					(DateUtils.getFirstDayOfMonth(year, month)),	
					DateUtils.getEndDayOfMonth(year, month), new HttpRequestUtil.HttpRonspontCallBack() {		
				@Override
				public void callBack(HttpResponse result) {
					try{
						closeDialog();
						if(result.success){
							updateHttpView2(new JSONArray(result.content));
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Lets schedule_image be dragged vertically by re-laying it out by each finger movement, and
	 * swallows the click that would otherwise follow a drag.
	 */
	class ScheduleTounch implements View.OnTouchListener {
        int down_x;
        int down_y;
        boolean dragged;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false on ACTION_DOWN lets the view's own touch handling keep the gesture
            // for its click listener; once a move happens, true is returned and the release no
            // longer triggers the click that restores the header.
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    this.dragged = false;
                    this.down_x = (int) event.getRawX();
                    this.down_y = (int) event.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    int move_y = (int) event.getRawY();

                    int off_y = move_y - this.down_y;
                    // down_y is moved to the current point so each move applies only the change
                    // since the previous event, not since the press.
                    this.down_y = move_y;
                    int l = v.getLeft();
                    int b = v.getBottom() + off_y;
                    int r = v.getRight();
                    int t = v.getTop() + off_y;
                    v.layout(l, t, r, b);
                    v.postInvalidate();
                    
                    this.dragged = true;
                    break;

            }

            return this.dragged;
        }
    }
}
