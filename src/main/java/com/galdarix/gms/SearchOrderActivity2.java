/*
 * Lists service orders in pages fetched from the server, filtered by an order status, an optional
 * date range and the text in the search box. The filter choices sit in a side drawer. Picking a
 * status or date button, or pressing search, clears the list, resets page to 1 and calls
 * getDateFromHttp. Pulling the list down reloads from page 1, and pulling it up fetches the next
 * page. All of these paths share the page counter, the range in date, searchStatus and the
 * orderData list that the adapter shows, and getDateFromHttp's callback advances page and appends
 * the results. Tapping a row opens the detail screen for that order's serviceNo.
 */
package com.galdarix.gms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.EmptyAdapter;
import com.adapter.SearchOrderAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.model.FragmentOrderDataModel;
import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;
import com.util.Const;
import com.util.DateUtils;
import com.util.HaierUtils;
import com.util.PreferenceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SearchOrderActivity2 extends BaseActivity {

	@ViewInject(R.id.search_order_status1)
	Button button1;
	@ViewInject(R.id.search_order_status2)
	Button button2;
	@ViewInject(R.id.search_order_status3)
	Button button3;
	@ViewInject(R.id.search_order_status4)
	Button button4;
	@ViewInject(R.id.search_order_status5)
	Button button5;
	@ViewInject(R.id.search_order_status6)
	Button button6;
	
	@ViewInject(R.id.search_order_date1)
	Button dateBtn1;
	@ViewInject(R.id.search_order_date2)
	Button dateBtn2;
	@ViewInject(R.id.search_order_date3)
	Button dateBtn3;
	/**
	 * Id of the date button now highlighted, or -1 after a second tap on that button clears the
	 * range. It starts at 0, which matches no generated view id.
	 */
	int dateStatusId;
	/**
	 * Picked date range as {start, end} from DateUtils. Null means no range is picked; callers
	 * then fall back to startDate and endDate, or to empty strings on pull.
	 */
	String[] date=null;
	
	@ViewInject(R.id.pull_refresh_list)
    PullToRefreshListView pullToRefreshSwipeListView;
    
    @ViewInject(R.id.drawer_view)
    DrawerLayout drawerLayout;
    @ViewInject(R.id.right_view)
    View rightView;
	@ViewInject(R.id.title_text)
	TextView titleText;
	@ViewInject(R.id.search_order_input)
	EditText searchEdt;
	ActionBarDrawerToggle tog;
	SearchOrderAdapter adapter;
	Button[] statusBtns;
	String searchStatus;
	
	/**
	 * Status filters indexed by button tag. Each entry holds one or more codes joined by commas,
	 * and index 5 joins every code of the other five, so it serves as the default search.
	 */
	String[] statusCodes={"201","401","301","901","501,601,610,701","201,401,301,901,501,601,610,701"};
	
	
	/**
	 * Next page to request, starting at 1. Each successful response adds one, so page is 2 once
	 * the first page has arrived; size asks for 20 orders per request.
	 */
	int page=1;
	int size=20;
	/**
	 * Default range used when date is null: from the fixed start up to the date string DateUtils
	 * returns when the activity object is built.
	 */
	String startDate="1970-01-01";
	String endDate=DateUtils.getYYYY_MM_DD();
	/**
	 * Shared with the adapter and filled by getDateFromHttp. Every new filter clears it before the
	 * first request.
	 */
	List<FragmentOrderDataModel> orderData = new ArrayList<FragmentOrderDataModel>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_order);
		// Injection must run before init, which reads the injected views.
		x.view().inject(this);
		init();
	}
	
	private void init(){
		try {
			titleText.setText(getString(R.string.activity_search_order_title));
			// Each button's tag is its index into statusCodes; orderStatusClick reads it back.
			statusBtns = new Button[]{button1,button2,button3,button4,button5,button6};
			for(int i=0;i<statusBtns.length;i++){
				statusBtns[i].setTag(i);
			}
			// Starts with the all-codes entry, so a pull made before any status click searches
			// every status.
			searchStatus = statusCodes[5];
			
			tog = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.default_image,R.string.action_settings,R.string.action_settings) {

                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    
                }

            };
            
            drawerLayout.setDrawerListener(tog);
            
            searchEdt.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					try {
						TextUtils.isEmpty(s);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
            
            pullToRefreshSwipeListView.setMode(PullToRefreshBase.Mode.BOTH);
    		pullToRefreshSwipeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

    			@Override
    			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    				// Pull-down restarts from page 1 with an empty list. Unlike the buttons, it
    				// sends empty strings rather than the default range when no date is picked.
    				page=1;
    				orderData.clear();
    				adapter.notifyDataSetChanged();
    				if(date==null)
    					getDateFromHttp(searchStatus,"","");
    				else
    					getDateFromHttp(searchStatus,date[0],date[1]);
    			}

    			@Override
    			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    				// Pull-up keeps page and orderData, so the callback appends the next page to
    				// the rows already shown.
    				if(date==null)
    					getDateFromHttp(searchStatus,"","");
    				else
    					getDateFromHttp(searchStatus,date[0],date[1]);
    			}
    		});
    		
    		pullToRefreshSwipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try {
						 Intent intent = new Intent();
					     intent.setClass(SearchOrderActivity2.this,OrderDetialActivity.class);
					     // List positions run one ahead of orderData, so the row at position 1 is
					     // order 0. The catch absorbs an out-of-range index.
					     intent.putExtra("serviceNo", orderData.get(position-1).serviceNo);
					     startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
            // Built from the shared orderData list. It must exist before orderStatusClick runs
            // just below, because that method resets it.
            adapter = new SearchOrderAdapter(this,orderData);
            pullToRefreshSwipeListView.setAdapter(adapter);
            
            Intent intent = getIntent();
            if(intent!=null&&intent.getExtras()!=null){
            	// A missing "p" reads as 0, the first status. The value must be 0..5 to index
            	// statusCodes.
            	int statusPos = intent.getExtras().getInt("p");
            	// A detached View carries the status index, so the click handler can be reused to
            	// load that status at start.
            	View view = new View(getApplicationContext());
            	view.setTag(statusPos);
            	orderStatusClick(view);
            }else{
	            //加载时打开搜索菜单
	            drawerLayout.openDrawer(rightView);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Event(value={R.id.search_order_status1,R.id.search_order_status2,R.id.search_order_status3,
			R.id.search_order_status4,R.id.search_order_status5,R.id.search_order_status6})
	private void orderStatusClick(View v){
		try {
			// The tag must be an Integer index into statusCodes; anything else throws and is caught.
			int tag = (Integer)v.getTag();
			// All six buttons return to the default background before the chosen view is colored,
			// which keeps a single highlight.
			for(int i=0;i<statusBtns.length;i++){
				statusBtns[i].setBackgroundResource(R.drawable.search_order_status_button_bg_default);
			}
			v.setBackgroundColor(getResources().getColor(R.color.app_style_color));
			searchStatus = statusCodes[tag];
			page=1;
			orderData.clear();
			adapter.setOrderData(orderData);
			adapter.notifyDataSetChanged();
			// Clearing the box makes getDateFromHttp send an empty keyword.
			searchEdt.setText("");
			//关闭搜索菜单
			drawerLayout.closeDrawer(rightView);
			// A status click keeps the range held in date, or sends the default range from
			// 1970-01-01 to endDate when none is picked.
			getDateFromHttp(searchStatus,date==null?startDate:date[0],date==null?endDate:date[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Event(value={R.id.search_order_date1,R.id.search_order_date2,R.id.search_order_date3})
	private void orderDateClick(View v){
		try {
			dateBtn1.setBackgroundResource(R.drawable.search_order_status_button_bg_default);
			dateBtn2.setBackgroundResource(R.drawable.search_order_status_button_bg_default);
			dateBtn3.setBackgroundResource(R.drawable.search_order_status_button_bg_default);
			// Each date button toggles. A first tap stores its range and colors the button; a
			// second tap on the same button clears date. For example, week then week again leaves
			// date null, and the request uses startDate to endDate; week then month switches to
			// the month range.
			switch (v.getId()) {
			case R.id.search_order_date1:
				if(dateStatusId==R.id.search_order_date1){
					date=null;
					dateStatusId = -1;
				}else{
					dateStatusId = v.getId();
					date = DateUtils.getNearWeek();
					v.setBackgroundColor(getResources().getColor(R.color.app_style_color));
				}
				break;
			case R.id.search_order_date2:
				if(dateStatusId==R.id.search_order_date2){
					date=null;
					dateStatusId = -1;
				}else{
					dateStatusId = v.getId();
					date = DateUtils.getNearMonth();
					v.setBackgroundColor(getResources().getColor(R.color.app_style_color));
				}
				break;
			case R.id.search_order_date3:
				if(dateStatusId==R.id.search_order_date3){
					date=null;
					dateStatusId = -1;
				}else{
					dateStatusId = v.getId();
					date = DateUtils.getNeartThirdMonth();
					v.setBackgroundColor(getResources().getColor(R.color.app_style_color));
				}
				break;
			default:
				break;
			}
			//关闭搜索菜单
			drawerLayout.closeDrawer(rightView);
			page=1;
			orderData.clear();
			adapter.setOrderData(orderData);
			adapter.notifyDataSetChanged();
			searchEdt.setText("");
			if(date!=null){
				Log.e("date[0]",""+date[0]);
				Log.e("date[1]",""+date[1]);
				getDateFromHttp(searchStatus,date[0],date[1]);
			}else{
				getDateFromHttp(searchStatus,startDate,endDate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Event(value={R.id.back_button, R.id.search_btn},type=View.OnClickListener.class)
    private void onClick(View v){
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.search_btn:
			// Search runs over the full default range. It drops any picked range but keeps
			// searchStatus and the typed text.
			page=1;
			date = null;
			drawerLayout.closeDrawer(rightView);
			orderData.clear();
			adapter.notifyDataSetChanged();
			getDateFromHttp(searchStatus,startDate,endDate);
			break;
		default:
			break;
		}
	}
	
	
	
	
	/**
	 * Sends one page request built from the user id in preferences, the given status and range,
	 * page, size and the current search text. The startDate and endDate parameters hide the fields
	 * of the same names.
	 */
	private void getDateFromHttp(String status,String startDate,String endDate){
		try {
			HttpRequestControll.httpOrders(PreferenceUtils.getString(getApplicationContext(), Const.LOGIN_USER_ID, ""),
					"",status, page, size, startDate, endDate, searchEdt.getText().toString(), new HttpRequestUtil.HttpRonspontCallBack() {
				
				@Override
				public void callBack(HttpResponse result) {
					try {
						if(result.success){
							// page advances on any success, even an empty one. So page==2 below
							// means the first page came back empty, which shows the empty view.
							page++;
							Type type = new TypeToken<List<FragmentOrderDataModel>>(){}.getType();
							List<FragmentOrderDataModel> orders = new Gson().fromJson(result.content, type);
							if(orders!=null&&orders.size()>0){
								// When the list was empty, the adapter is set on the list again,
								// replacing any EmptyAdapter left by an earlier empty or failed
								// load. Otherwise refreshing the rows is enough.
								if(orderData.size()>0){
									orderData.addAll(orders);
					     			adapter.setOrderData(orderData);
					     			adapter.notifyDataSetChanged();
								}else{
									orderData.addAll(orders);
					     			adapter.setOrderData(orderData);
					     			pullToRefreshSwipeListView.setAdapter(adapter);
								}
				     		}else{
				     			if(page==2)
				     			pullToRefreshSwipeListView.setAdapter(new EmptyAdapter(getApplicationContext()));
				     		}
						}else{
							// page is still 1 only when no page has loaded since the last reset,
							// so a failed first load shows the empty view. A failed later page
							// keeps the rows and only shows the error.
							if(page==1)
								pullToRefreshSwipeListView.setAdapter(new EmptyAdapter(getApplicationContext()));
							HaierUtils.toast(getApplicationContext(), result.errorMsg);
						}
						
						// Ends the pull indicator. Loads started from buttons may not be
						// refreshing, hence the check.
						if(pullToRefreshSwipeListView.isRefreshing())
							pullToRefreshSwipeListView.onRefreshComplete();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
