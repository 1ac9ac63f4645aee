/*
 * Drives a home screen that shows a rotating image banner with page dots, a list of notices,
 * recent orders and four order-count status labels. onCreateView injects the views and then calls
 * setView, which sizes the banner and requests banner items; when they arrive, one dot per item is
 * added and a new pager adapter is attached. onStart posts the first auto-advance message and
 * calls getDateFromHttp, which loads notices and starts the order and count requests; onStop
 * removes pending advance messages. The lists data, msgData and orderData are shared with the
 * adapter and click listeners, which find their entry through the index stored in each view's tag.
 */
package com.galdarix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.db.NotificationService;
import com.dialog.AuthDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdarix.gms.AuthActivity;
import com.galdarix.gms.CaptureActivity;
import com.galdarix.gms.HomeImageActivity;
import com.galdarix.gms.MainActivity;
import com.galdarix.gms.NoticeActivity;
import com.galdarix.gms.NoticeDetailActivity;
import com.galdarix.gms.OrderDetialActivity;
import com.galdarix.gms.R;
import com.galdarix.gms.SearchOrderActivity;
import com.model.FragmentMainMessageData;
import com.model.FragmentOrderDataModel;
import com.model.PagerDataModel;
import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;
import com.util.Comm;
import com.util.Const;
import com.util.DateUtils;
import com.util.HaierUtils;
import com.util.PreferenceUtils;
import com.widget.MainScroll;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MainFragmen extends BaseFragment implements View.OnClickListener{
	
	@ViewInject(R.id.pager_content)
	View pager_content;
    @ViewInject(R.id.mainscroll)
	MainScroll mainScroll;
    @ViewInject(R.id.viewpager)
	ViewPager viewPager;
    
    @ViewInject(R.id.ico_contnet)
	LinearLayout ico_content;
    @ViewInject(R.id.message_content)
    LinearLayout msgContent;
    @ViewInject(R.id.order_content)
    LinearLayout orderContent;
    @ViewInject(R.id.home_msg_btn)
    ImageView home_msg_btn;
    
    
	/**
	 * Banner items that back both the pager adapter and the dots; the banner callback replaces the
	 * whole list rather than adding to it.
	 */
	List<PagerDataModel> data=new ArrayList<PagerDataModel>();
	/**
	 * Notice rows; row views carry their index here as a tag, which messageClick reads.
	 */
	List<FragmentMainMessageData> msgData=new ArrayList<FragmentMainMessageData>();
	/**
	 * Order rows, replaced on each successful order response and indexed by the tags set in
	 * setOrderView.
	 */
	List<FragmentOrderDataModel> orderData=new ArrayList<FragmentOrderDataModel>();
	@ViewInject(R.id.main_fragment_status_text1)
	TextView status_text1;
	@ViewInject(R.id.main_fragment_status_text2)
	TextView status_text2;
	@ViewInject(R.id.main_fragment_status_text3)
	TextView status_text3;
	@ViewInject(R.id.main_fragment_status_text4)
	TextView status_text4;
	
    /**
     * Advances the banner one page per message and posts the next message itself, so onStart only
     * has to send the first one and onStop ends the chain.
     */
    android.os.Handler handler=new android.os.Handler(){
		@Override
		public void handleMessage(Message msg) {
         
			try {
				switch (msg.what) {
				case 0:
					// The index wraps, e.g. with 3 items and current item 2, (2+1)%3 gives 0. With
					// an empty list the modulo throws ArithmeticException, the catch swallows it
					// before the next message is posted, and rotation stops until onStart sends
					// another message.
					int m=(viewPager.getCurrentItem()+1)%data.size();
					Log.e("m==", m+"");
					viewPager.setCurrentItem(m);
					handler.sendEmptyMessageDelayed(0, 5000);					
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    	
    };
    
	 View.OnClickListener orderClick=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// The tag is the row's index in orderData, set in setOrderView.
					int tag=(Integer) v.getTag();
					Intent intent=new Intent();
					intent.setClass(getActivity(), OrderDetialActivity.class);
					intent.putExtra("serviceNo", orderData.get(tag).serviceNo);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		};
    
		/**
		 * Clears the container first, so repeated calls from onStart replace the rows instead of
		 * adding duplicates.
		 */
		private void setMessageView(){
			msgContent.removeAllViews();
			LayoutInflater	inflater=LayoutInflater.from(getActivity());
			for (int i=0;i<msgData.size();i++) {
				View view=inflater.inflate(R.layout.item_fragment_main_message, null);
				TextView msgText=(TextView) view.findViewById(R.id.msg_content);
				msgText.setText(msgData.get(i).title);
				msgText.setTag(i);
				msgText.setOnClickListener(messageClick);
				msgContent.addView(view);
			}		
		}
		
		
		/**
		 * Maps the four status buttons to indexes 0 to 3 in the static Comm.orderStatus before
		 * switching the host to tab 1. The cast fails, and the catch swallows the error, if the
		 * host is not MainActivity.
		 */
		@Event({R.id.main_fragment_status1,R.id.main_fragment_status2,R.id.main_fragment_status3,R.id.main_fragment_status4})
		private void orderTextClick(View v){
			try {
				switch (v.getId()) {
				case R.id.main_fragment_status1:
					Comm.orderStatus=0;
					break;
				case R.id.main_fragment_status2:
					Comm.orderStatus=1;
					break;
				case R.id.main_fragment_status3:
					Comm.orderStatus=2;
					break;
				case R.id.main_fragment_status4:
					Comm.orderStatus=3;
					break;
				default:
					break;
				}
				
				((MainActivity)getActivity()).mTabHost.setCurrentTab(1);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		
		@Event({R.id.fragment_main_search_order,R.id.home_msg_btn,R.id.fragment_main_search_order,R.id.home_code_btn})
		private void topClick(View v){
			try {
				switch (v.getId()) {
				case R.id.fragment_main_search_order://主页面点击查询
					startActivity(new Intent(getActivity(), SearchOrderActivity.class));
					break;
				case R.id.home_msg_btn:
					startActivity(new Intent(getActivity(),NoticeActivity.class));
					break;
				case R.id.home_code_btn://进入扫描页面
					startActivity(new Intent(getActivity(),CaptureActivity.class));
					break;
				default:
					break;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		
			View.OnClickListener messageClick=new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						Intent intent =new Intent(getActivity(), NoticeDetailActivity.class);
						// Looks up the notice by the index stored in the tag and passes its id to
						// the detail screen.
						intent.putExtra("id", msgData.get((Integer)v.getTag()).id);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		
	
	/**
	 * Banner images load at 1024x1024 with corner radius 5, stretched with FIT_XY, and show
	 * default_image2 while loading and on failure.
	 */
	ImageOptions op = new ImageOptions.Builder()
	    .setSize(1024, 1024)
	   .setRadius(5)
	    .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
	    .setImageScaleType(ImageView.ScaleType.FIT_XY)
	    .setLoadingDrawableId(R.drawable.default_image2)
	    .setFailureDrawableId(R.drawable.default_image2)
	    .build();
	
	
	/**
	 * 认证提示对话框
	 */
	private void showAuthDialog(){
      // Only mark 1 opens AuthActivity, with type "2"; any other mark just lets the dialog close.
      AuthDialog authDialog=new AuthDialog(getActivity(),new AuthDialog.AlertClickListener() {
		
		@Override
		public void onBack(int mark) {
			if(mark==1){
				Intent intent=new Intent(getActivity(), AuthActivity.class);
				intent.putExtra("type", "2");
				startActivity(intent);
			}
		}
      });
      authDialog.showDialog();
	}
	/**
	 * Rebuilds the order list from scratch, one inflated row per orderData entry, with the row
	 * index stored as its tag for orderClick.
	 */
	private void setOrderView(){
		orderContent.removeAllViews();
		LayoutInflater	inflater=LayoutInflater.from(getActivity());
		for (int i=0;i<orderData.size();i++) {
			View container=inflater.inflate(R.layout.item_fragment_main_order,null);
			FragmentOrderDataModel order=orderData.get(i);
			TextView orderNoText=(TextView) container.findViewById(R.id.order_no);
			orderNoText.setText(order.serviceNo);
			TextView order_status=(TextView) container.findViewById(R.id.order_status);
			order_status.setText("  ("+order.serviceStatus+")");
			TextView orderDateText=(TextView) container.findViewById(R.id.order_date);
			orderDateText.setText(order.serviceDate);
			Log.e("order.serviceDate", ""+order.serviceDate);

			// When DateUtils.mostAppointTime returns true for the appointment time, the date gets
			// a plain white background; otherwise it gets the order_date_bg drawable and the app
			// style color.
			if(DateUtils.mostAppointTime(order.appointment_time)){
				orderDateText.setBackgroundColor(getResources().getColor(R.color.white));
				orderDateText.setTextColor(getResources().getColor(R.color.app_text_color));
			}else{
				orderDateText.setBackgroundResource(R.drawable.order_date_bg);
				orderDateText.setTextColor(getResources().getColor(R.color.app_style_color));
			}
			
			ImageView orderFrom=(ImageView) container.findViewById(R.id.order_from_img);
			
			// "4PL-天猫" and "天猫" share one icon. A source matching none of the four strings keeps
			// whatever image the row layout defines.
			if("4PL-天猫".equals(order.orderFrom)){
				orderFrom.setImageResource(R.drawable.order_order_from_tm);
			}
			if("天猫".equals(order.orderFrom)){
				orderFrom.setImageResource(R.drawable.order_order_from_tm);
			}
			if("极有家".equals(order.orderFrom)){
				orderFrom.setImageResource(R.drawable.order_order_from_jyj);
			}
			if("其他".equals(order.orderFrom)){
				orderFrom.setImageResource(R.drawable.order_order_from_others);
			}
			
			TextView orderUserText=(TextView) container.findViewById(R.id.order_user);
			orderUserText.setText(order.username+"("+order.userPhone+")");
			TextView orderTypeText=(TextView) container.findViewById(R.id.order_type);
			orderTypeText.setText(order.serviceType);
			TextView orderUserAddressText=(TextView) container.findViewById(R.id.order_user_address);
			orderUserAddressText.setText("上门:"+order.userAddress);
			TextView orderPickUpAddressText=(TextView) container.findViewById(R.id.order_pickup_address);
			orderPickUpAddressText.setText("提货:"+order.pickupAddress);
			
			
			
			container.setOnClickListener(orderClick);
			container.setTag(i);
			orderContent.addView(container);
		}		
		
	}
	

	
	@Override
	public void onClick(View v) {
		try {
			int tag=(Integer) v.getTag();
            @SuppressWarnings("unused")
			FragmentMainMessageData data=msgData.get(tag);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("MainFragmen", "MainFragmen");
		// Injection must run before setView, since the annotated fields stay null until
		// x.view().inject binds them.
		View view=inflater.inflate(R.layout.fragment_main, null);
		x.view().inject(this,view);
		setView();
		
		// The auth dialog is shown only when the stored user status is exactly "4". A missing
		// value falls back to "", which never matches.
		if("4".equals(PreferenceUtils.getString(getActivity(), Const.LOGIN_USER_STATUS,""))){
			showAuthDialog();
		}
		
		return view;
	}
	

	
	public void setView(){
		// The banner height is 5/9 of Comm.pWidth, e.g. 1080 gives 600.
		pager_content.setLayoutParams(new LinearLayout.LayoutParams(Comm.pWidth, Comm.pWidth*5/9));
		// An adapter is attached at once over the current data list, which is still empty on first
		// load, so the pager shows no pages until the banner request succeeds.
		viewPager.setAdapter(new MainViewPagerAdapter());
		viewPager.setOnPageChangeListener(new MainPageChangeListener());
	
		HttpRequestControll.httpTopDataOfMain(PreferenceUtils.getString(getActivity(), Const.LOGIN_USER_ID,""), new HttpRequestUtil.HttpRonspontCallBack() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void callBack(HttpResponse result) {
				try {
					if(result.success){
						
					   // Gson replaces the field with a new list. The adapter reads the field on
					   // each call, so it sees the new items.
					   data=new Gson().fromJson(result.content, new TypeToken<List<PagerDataModel>>(){}.getType());
					for(int i=0;i<data.size();i++){
						View view=new View(getContext());
						LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(HaierUtils.dip2px(getActivity(), 5), HaierUtils.dip2px(getActivity(), 5));
						param.leftMargin=HaierUtils.dip2px(getActivity(), 1);
						param.rightMargin=HaierUtils.dip2px(getActivity(), 1);
						view.setLayoutParams(param);
						// The first dot starts as dot_normal, the same drawable setIcoBg gives the
						// selected page, because the pager opens on item 0.
						if(i==0){
							view.setBackgroundResource(R.drawable.dot_normal);
						}else{
							view.setBackgroundResource(R.drawable.dot_focused);
						}
							view.setTag(i);
							ico_content.addView(view);
						}
						// A new adapter and page listener are attached so the pager rebuilds its
						// pages from the list just parsed.
						viewPager.setAdapter(new MainViewPagerAdapter());
						viewPager.setOnPageChangeListener(new MainPageChangeListener());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Starts the five-second banner rotation. Each onStart is paired with onStop removing
		// messages, so the chain does not run while the fragment is stopped.
		handler.sendEmptyMessageDelayed(0, 5000);
		getDateFromHttp();
	}


	@Override
	public void onResume() {	
		super.onResume();
		
	}

	/**
	 * Runs on every onStart, so notices, orders and counts refresh whenever the fragment becomes
	 * visible again.
	 */
	private void getDateFromHttp(){

		try {
			NotificationService notificationService=new NotificationService();
			// Notices come from NotificationService directly rather than through a callback, so
			// setMessageView can run right after.
			msgData=notificationService.getMainNotification(PreferenceUtils.getString(getActivity(),Const.LOGIN_USER_ID,""));
			setMessageView();
			
			// The icon shows home_msg_read when the unread count for the stored user id is above
			// zero.
			if(notificationService.getNoRead(PreferenceUtils.getString(getActivity(),Const.LOGIN_USER_ID,""))>0){
				home_msg_btn.setImageResource(R.drawable.home_msg_read);
			}else{
				home_msg_btn.setImageResource(R.drawable.home_msg_default);
			}
			//工单
		   HttpRequestControll.httpOrderOfMain(PreferenceUtils.getString(getActivity(),Const.LOGIN_USER_ID,""), new HttpRequestUtil.HttpRonspontCallBack() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void callBack(HttpResponse result) {
				try {
					if(result.success){
						orderData=new Gson().fromJson(result.content, new TypeToken<List<FragmentOrderDataModel>>(){}.getType());
						setOrderView();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		   //工单统计
		   HttpRequestControll.httpOrderCountOfMain(PreferenceUtils.getString(getActivity(),Const.LOGIN_USER_ID,""),new HttpRequestUtil.HttpRonspontCallBack() {
			
			@Override
			public void callBack(HttpResponse result) {
				try {
					if(result.success){
						//预约|提货|签收|问题
						JSONObject ob=new JSONObject(result.content);
						int appointmentNum=ob.getInt("appointmentNum");
						int pickupNum=ob.getInt("pickupNum");
						int signNum=ob.getInt("signNum");
						int problemNum=ob.getInt("problemNum");
						//工单信息
						if(appointmentNum>0){
							status_text1.setText(getString(R.string.fragment_schedule_status_appointment)+"("+appointmentNum+")");
						}else{
							status_text1.setText(getString(R.string.fragment_schedule_status_appointment));
						}
						if(pickupNum>0){
							status_text2.setText(getString(R.string.fragment_schedule_status_pickup)+"("+pickupNum+")");
						}else{
							status_text2.setText(getString(R.string.fragment_schedule_status_pickup));
						}
						if(signNum>0){
							status_text3.setText(getString(R.string.fragment_schedule_status_sign)+"("+signNum+")");
						}else{
							status_text3.setText(getString(R.string.fragment_schedule_status_sign));
						}
						if(problemNum>0){
							status_text4.setText(getString(R.string.fragment_schedule_status_problem)+"("+problemNum+")");
						}else{
							status_text4.setText(getString(R.string.fragment_schedule_status_problem));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		   
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public void onStop() {
		super.onStop();
		// Removing what 0 drops the pending advance message, which ends the self-posting chain
		// until the next onStart.
		handler.removeMessages(0);
	}
	
	/**
	 * Builds one ImageView per banner item and adds it to the pager directly. The page key object
	 * is the view itself, which is why isViewFromObject compares them by identity.
	 */
	class MainViewPagerAdapter extends PagerAdapter{

		public MainViewPagerAdapter() {
			
		}
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {	
			((ViewPager)container).removeView((View)object);
		}
	    @Override
	    public Object instantiateItem(ViewGroup container, int position) {
	    	ImageView img=null;
	    	try {
	    		img=new ImageView(getActivity());
				// default_image shows until xUtils binds the remote image with the op options.
				img.setImageResource(R.drawable.default_image);
				x.image().bind(img, data.get(position).imgUrl, op);
		    	img.setScaleType(ImageView.ScaleType.FIT_XY);
		    	img.setTag(position);
		    	img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							int tag=(Integer) v.getTag();
							// Only items with type 0 open HomeImageActivity with their jumpUrl;
							// taps on other types do nothing.
							if(data.get(tag).type==0){//带有跳转的页面
								Intent intent=new Intent();
								intent.putExtra("url", data.get(tag).jumpUrl);
								intent.setClass(getActivity(), HomeImageActivity.class);
								startActivity(intent);								
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				((ViewPager)container).addView(img);
			} catch (Exception e) {
				e.printStackTrace();
			}
	
	    	
	    	return img;
		}		
	}
	
	
	/**
	 * Keeps the dots in step with the pager. The selected page gets dot_normal and both neighbours
	 * get dot_focused, which also clears the dot it came from in either scroll direction.
	 */
	class MainPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int postion) {
			try {
				 // Example with 3 items and position 0: dot 0 is selected, the previous index -1
				 // wraps to 2, and the next is (0+1)%3 = 1. Both 2 and 1 are marked unselected.
				 setIcoBg(postion%data.size(),true);
				 int i=(postion-1)<0?(data.size()-1):(postion-1);
				 setIcoBg(i%data.size(), false);
				 setIcoBg((postion+1)%data.size(), false);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};
	
	
	/**
	 * Looks up the dot by the Integer tag given to it in setView, so tag must be an index from 0
	 * to data.size()-1.
	 */
	private void setIcoBg(int tag,boolean flag){
		if(flag){
			ico_content.findViewWithTag(tag).setBackgroundResource(R.drawable.dot_normal);
		}else{
			ico_content.findViewWithTag(tag).setBackgroundResource(R.drawable.dot_focused);
		}
	}
}
