/*
 * Shows a list of orders open for grabbing, fetched page by page from the server, and lets the
 * user grab one from a swiped row or open its details with a tap. `page`, `orderData` and
 * `adapter` are shared by the refresh listener, `onResume`, the grab callback and the fetch
 * callback. Each of these resets or advances `page` and then calls `getDateFromHttp`, whose
 * callback appends the returned rows and swaps in an empty view when the first page brings
 * nothing. A successful grab reloads the list from the first page.
 */
package com.galdarix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.adapter.EmptyAdapter;
import com.adapter.FragmentGrabOrderAdapter;
import com.db.NotificationService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdarix.gms.CaptureActivity;
import com.galdarix.gms.GrabOrderDetialActivity;
import com.galdarix.gms.NoticeActivity;
import com.galdarix.gms.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.handmark.pulltorefresh.library.SwipeListView;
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

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GrabOrderFragmen extends BaseFragment {
	@ViewInject(R.id.pull_refresh_list)
	PullToRefreshSwipeListView pullToRefreshSwipeListView;
	@ViewInject(R.id.home_msg_btn)
	ImageView home_msg_btn;
	SwipeListView mSwipeListView;
	FragmentGrabOrderAdapter adapter; 
	List<FragmentOrderDataModel> orderData = new ArrayList<FragmentOrderDataModel>(); 
	/**
	 * `page` is the next page to request, starting at 1, and advances only after a successful
	 * response; `size` is the row count asked for per request.
	 */
	int page=1,size=20;
	/**
	 * The date range is sent with every fetch; `endDate` is fixed to the date when this fragment
	 * instance is created.
	 */
	String status = "抢单",startDate="1970-01-01",endDate= DateUtils.getYYYY_MM_DD();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_grab_order, null);
		x.view().inject(GrabOrderFragmen.this, view);
		initView();
		return view;
	}
	
	public void initView(){
		try{
			page =1;
			orderData = new ArrayList<FragmentOrderDataModel>();
			// `BOTH` enables pull-down to reload from page 1 and pull-up to fetch the next page.
			pullToRefreshSwipeListView.setMode(PullToRefreshBase.Mode.BOTH);
			pullToRefreshSwipeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase refreshView) {
					page = 1;
					orderData.clear();
					getDateFromHttp();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase refreshView) {
					getDateFromHttp();
				}
			});
			pullToRefreshSwipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try{
						Intent intent = new Intent();
						intent.setClass(getActivity(), GrabOrderDetialActivity.class);
						// the pull-to-refresh header occupies the first list position
						intent.putExtra("serviceNo", adapter.getOrderData().get(position-1).serviceNo);
						startActivity(intent);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
			mSwipeListView = pullToRefreshSwipeListView.getRefreshableView();
			// This 100dp right-hand area is what a swipe reveals; the adapter is given the same
			// width so its grab control fits it.
			mSwipeListView.setRightViewWidth(HaierUtils.dip2px(getActivity(), 100));
	        adapter = new FragmentGrabOrderAdapter(getActivity(), mSwipeListView.getRightViewWidth(), new FragmentGrabOrderAdapter.IOnItemGrabClickListener() {
				@Override
				public void onGrabClick(View v, int position) {
					// Closes any swiped-open rows before the grab request starts.
					mSwipeListView.resetItems();
					try{
						showPrograssDialog("抢单中");
						// Positions here come from the adapter, so no header offset applies, and the
						// row is read from its list: onResume's fresh list reaches the adapter only
						// when its first page arrives.
						grabOrder(adapter.getOrderData().get(position).serviceNo);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
	        adapter.setOrderData(orderData);
	        mSwipeListView.setAdapter(adapter);
        }catch(Exception e){
        	e.printStackTrace();
        }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		try{
			NotificationService dbService = new NotificationService();
			// A positive unread count for the logged-in user switches the message button to its
			// highlighted icon.
			if(dbService.getNoRead(PreferenceUtils.getString(getActivity(), Const.LOGIN_USER_ID, ""))>0){
				home_msg_btn.setImageResource(R.drawable.home_msg_read2);
			}else{
				home_msg_btn.setImageResource(R.drawable.home_msg_default2);
			}
			page =1;
			orderData = new ArrayList<FragmentOrderDataModel>();
			getDateFromHttp();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Event(value = { R.id.home_msg_btn , R.id.home_code_btn}, type = View.OnClickListener.class)
	private void onClick(View v) {
		if (v.getId() == R.id.home_msg_btn) {
			Intent intent = new Intent(getActivity(), NoticeActivity.class);
			startActivity(intent);
		}
		if (v.getId() == R.id.home_code_btn) {
			Intent intent = new Intent(getActivity(), CaptureActivity.class);
			startActivity(intent);
		}
	}
	
	private void getDateFromHttp(){
		try{
			HttpRequestControll.httpGrabOrders(PreferenceUtils.getString(getActivity(),Const.LOGIN_USER_ID, ""),page, size, startDate, endDate, new HttpRequestUtil.HttpRonspontCallBack() {
				@Override
				public void callBack(HttpResponse result) {
					try{
						if (result.success) {
							// The page advances on any success, even an empty one. For example, an
							// empty first page leaves `page` at 2, which the `page==2` branch
							// below treats as "no orders at all".
							page = page + 1;
							Gson gson = new Gson();
							List<FragmentOrderDataModel> list = gson.fromJson(result.content, new TypeToken<List<FragmentOrderDataModel>>() {}.getType());
							if(list!=null && list.size()>0){
								if (orderData.size() > 0) {
									orderData.addAll(list);
									adapter.setOrderData(orderData);
									adapter.notifyDataSetChanged();
								} else {
									orderData.addAll(list);
									adapter.setOrderData(orderData);
									mSwipeListView.setAdapter(adapter);
									mSwipeListView.setRightViewWidth(HaierUtils.dip2px(getActivity(), 100));
								}
							}else if (page==2) {
								mSwipeListView.setAdapter(new EmptyAdapter(getActivity()));
								// With the placeholder adapter, a zero swipe width leaves no grab
								// area to reveal.
								mSwipeListView.setRightViewWidth(HaierUtils.dip2px(getActivity(), 0));
							}
						} else {
							// A failure does not advance `page`, so `page == 1` means the first
							// page failed and the placeholder is shown. A failed later page keeps
							// the rows already shown and only shows the error toast.
							if (page == 1) {
								mSwipeListView.setAdapter(new EmptyAdapter(getActivity()));
								mSwipeListView.setRightViewWidth(HaierUtils.dip2px(getActivity(), 0));
							}
							HaierUtils.toast(getActivity(), result.errorMsg);
						}
						// Stops the pull indicator whatever the outcome, so a pull gesture never
						// stays spinning.
						if (pullToRefreshSwipeListView.isRefreshing()) {
							pullToRefreshSwipeListView.onRefreshComplete();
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
	
	private void grabOrder(String serviceNo){
		try{
			HttpRequestControll.httpGrabOrder(PreferenceUtils.getString(getActivity(),Const.LOGIN_USER_ID, ""), serviceNo, new HttpRequestUtil.HttpRonspontCallBack() {
				@Override
				public void callBack(HttpResponse result) {
					try{
						// Dismisses the "抢单中" progress dialog opened by the grab click before the
						// result is reported.
						closeDialog();
						if (result.success) {
							HaierUtils.toast(getActivity(), getString(R.string.fragment_grab_order_grab_alert));
							// On success the list is rebuilt from page 1, so what is shown matches
							// the server after the grab.
							page = 1;
							orderData.clear();
							getDateFromHttp();
						} else {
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
}
