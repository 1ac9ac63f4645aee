/*
 * Shows one order, named by the "serviceNo" intent extra, and lets the user grab it. onCreate
 * injects the views and init fills placeholder texts and an empty note list. Each onResume sends
 * two independent requests: the detail reply is parsed into orderDetailModel and drawn by setView,
 * and the node reply replaces the note adapter's list. onClick dispatches taps by view id, and
 * most branches read orderDetailModel, so they only work once a detail reply has arrived; before
 * that the resulting exception is caught and printed. grabOrder sends the grab request and hides
 * the bottom bar on success.
 */
package com.galdarix.gms;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.adapter.ProductAdapter;
import com.dialog.MapDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.model.NodeModel;
import com.model.OrderDetailModel;
import com.model.OrderStatusDate;
import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;
import com.util.Comm;
import com.util.Const;
import com.util.DateUtils;
import com.util.HaierUtils;
import com.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 订单详情
 *
 */
public class GrabOrderDetialActivity extends BaseActivity {

	/**
	 * Read once in onCreate and sent with the detail, node and grab requests, so it exists before
	 * any model is loaded.
	 */
	String serviceNo;
	/**
	 * Null until the first successful detail reply. Every refresh replaces it with a freshly
	 * parsed object rather than updating it.
	 */
	OrderDetailModel orderDetailModel ;
	@ViewInject(R.id.title_text)
	TextView titleText ;
	@ViewInject(R.id.order_detail_order_type)
	TextView typeText ;
	
	@ViewInject(R.id.scroll_view)
	ScrollView  scrollView ;
	@ViewInject(R.id.order_detail_pickup_address)
	TextView pickupAddressText ;
	@ViewInject(R.id.order_detail_pickup_time_text1)
	TextView pickupTimeText1 ;
	@ViewInject(R.id.order_detail_pickup_time_text2)
	TextView pickupTimeText2 ;
	
	@ViewInject(R.id.order_detail_pickup_phone)
	TextView pickupPhoneText ;
	@ViewInject(R.id.order_detail_pickup_phone2)
	TextView pickupPhoneText2 ;
	
	@ViewInject(R.id.order_detail_user_address)
	TextView userAddressText ;
	@ViewInject(R.id.order_detail_appointment_time_text)
	TextView appoinTimeText ;
	@ViewInject(R.id.order_detail_sign_time_text)
	TextView signTimeText ;
	
	@ViewInject(R.id.order_detail_list_view)
	ListView productListView ;
	
	@ViewInject(R.id.order_detail_user_phone)
	TextView userPhoneText ;
	@ViewInject(R.id.order_detail_user_phone2)
	TextView userPhoneText2 ;
	
	@ViewInject(R.id.user_phone_content2)
	LinearLayout user_phone_content2 ;
	@ViewInject(R.id.pickup_phone_content2)
	LinearLayout pickup_phone_content2 ;
	
	
	@ViewInject(R.id.order_detail_bottom_contect)
	TextView bottomContectText ;
	@ViewInject(R.id.order_detail_bottom_phone)
	TextView bottomPhoneText ;
	
	@ViewInject(R.id.change_button)
	ImageView change_button ;

	@ViewInject(R.id.problem_button)
	ImageView problem_button ;
	@ViewInject(R.id.order_detail_status_time_content)
	LinearLayout order_detail_status_time_content ;
	
	@ViewInject(R.id.note_list_view)
	ListView noteListView ;
	
	@ViewInject(R.id.pickup_phone_content)
	View pickupPhoneContent ;
	
	@ViewInject(R.id.order_detail_order_from)
	ImageView formImg ;
	@ViewInject(R.id.order_detail_order_id)
	TextView serviceNoText ;
	
	@ViewInject(R.id.order_detail_order_price)
	TextView order_detail_order_price ;
	

	@ViewInject(R.id.order_detail_operate_text)
	TextView operateText ;
	
	
	@ViewInject(R.id.order_detail_bottom_content)
	LinearLayout bottomContent ;
	
	
	/**
	 * Created in init over the empty list, so the node callback can always call setData on it,
	 * whichever reply arrives first.
	 */
	NoteAdapter adapter ;

	/**
	 * The node callback reassigns this to the parsed list and passes that same list to the
	 * adapter. The adapter's own field of the same name shadows this one inside NoteAdapter.
	 */
	List<NodeModel> data ;

 	/**
 	 * One status cell per label is drawn in this order. Labels are matched to statusDate entries
 	 * by exact string equality. setView divides the row width by 4, so changing the number of
 	 * labels also means changing that divisor.
 	 */
 	String [] status = new String[]{"已到货","已预约","已提货","已签收"};
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before inject, because injection looks up each annotated view in
		// the inflated layout.
		setContentView(R.layout.activity_grab_order_detail);
		x.view().inject(this);
		// Callers must start this screen with extras that include "serviceNo"; getExtras() returns
		// null otherwise and this line throws.
		serviceNo = getIntent().getExtras().getString("serviceNo");
		init();
	}
	
	/**
	 * Gives each time row its label plus a placeholder suffix. setView always overwrites the first
	 * pickup time, but the other three only when the server field is non-empty, so their
	 * placeholders can remain.
	 */
	private void init() {
		try {
			pickupTimeText1.setText(getString(R.string.activity_order_detail_pickup_time)+getString(R.string.activity_order_detail_time_text));
			pickupTimeText2.setText(getString(R.string.activity_order_detail_pickup_time2)+getString(R.string.activity_order_detail_time_text));
			appoinTimeText.setText(getString(R.string.activity_order_detail_appointment_time)+getString(R.string.activity_order_detail_time_text));
			signTimeText.setText(getString(R.string.activity_order_detail_sign_time)+getString(R.string.activity_order_detail_time_text));
			
			data = new ArrayList<NodeModel>();
			adapter = new NoteAdapter(data);
			noteListView.setAdapter(adapter);
			// The same height call is made again in the node callback after the list changes.
			HaierUtils.setListViewHeightBasedOnChildren(noteListView);
			scrollView.smoothScrollTo(0, 20);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Draws every detail field from orderDetailModel and must only run after it is set. An
	 * exception part way through, for example from a null statusDate list, reaches the callback's
	 * catch and leaves the later fields unfilled.
	 */
	public void setView(){
		titleText.setText(orderDetailModel.serviceStatus);
		serviceNoText.setText("订单号: "+orderDetailModel.serviceNo);
		// Clears the old cells so that a refresh on each onResume does not add a second set of
		// four.
		order_detail_status_time_content.removeAllViews();
		// Each cell is a quarter of the screen width less 20dp, and 60dp tall. For example, with
		// pWidth 1080 and 20dp converting to 60px, each cell is (1080-60)/4 = 255px wide.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((Comm.pWidth-HaierUtils.dip2px(getApplicationContext(), 20))/4,HaierUtils.dip2px(getApplicationContext(), 60));
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		for(int i = 0 ; i < status.length ;i++){
			View view = inflater.inflate(R.layout.item_order_detail_status_time, null);
			TextView time = (TextView) view.findViewById(R.id.order_detail_time);
			TextView statusText = (TextView) view.findViewById(R.id.order_detail_status_text);
			statusText.setText(status[i]);
			view.setLayoutParams(param);
			// Stays as "未服务" when no statusDate entry matches the label. When several entries
			// match, the last one scanned wins.
			String date = "未服务";
			for (OrderStatusDate orderStatusDate : orderDetailModel.statusDate) {
				if(status[i].equals(orderStatusDate.status)){
					// Converts a full "yyyy-MM-dd HH:mm:ss" timestamp to the short "MM-dd HH:mm"
					// form for the cell.
					date = DateUtils.dateForSimpleDateFormat(orderStatusDate.date, "yyyy-MM-dd HH:mm:ss","MM-dd HH:mm");
				}
			}
			time.setText(date);
			order_detail_status_time_content.addView(view);
		}
		
		// Sets the source icon by exact match on orderFrom. Any other value leaves the layout's
		// default image.
		if("天猫".equals(orderDetailModel.orderFrom)){
			formImg.setImageResource(R.drawable.order_order_from_tm);
		}
		if("极有家".equals(orderDetailModel.orderFrom)){
			formImg.setImageResource(R.drawable.order_order_from_jyj);
		}
		if("其他".equals(orderDetailModel.orderFrom)){
			formImg.setImageResource(R.drawable.order_order_from_others);
		}
		// Reuses the same icon as "天猫" and marks the order number with a "(4PL)" suffix.
		if("4PL-天猫".equals(orderDetailModel.orderFrom)){
			formImg.setImageResource(R.drawable.order_order_from_tm);
			serviceNoText.append("(4PL)");
		}
		// Joins the type and delivery type with "-": serviceType "A" with deliveryType "B" shows
		// "A-B", and an empty delivery type shows just "A".
		typeText.setText(orderDetailModel.serviceType
				+(TextUtils.isEmpty(orderDetailModel.deliveryType)?"":("-"+orderDetailModel.deliveryType)));
		
		pickupAddressText.setText(orderDetailModel.pickupAddress);
		
		// Always overwritten, with the time taken from serviceDate through
		// DateUtils.getPickupTime. The second pickup time only changes when pickup_time is
		// non-empty, and it shows hours and minutes only.
		pickupTimeText1.setText(getString(R.string.activity_order_detail_pickup_time)+DateUtils.getPickupTime(orderDetailModel.serviceDate));
		if(!TextUtils.isEmpty(orderDetailModel.pickup_time)) {
			pickupTimeText2.setText(getString(R.string.activity_order_detail_pickup_time2)+DateUtils.dateForSimpleDateFormat(orderDetailModel.pickup_time, "yyyy-MM-dd HH:mm:ss","HH:mm"));
		}
		// A new ProductAdapter is made on every refresh; the list height is recomputed right after
		// the data changes.
		productListView.setAdapter(new ProductAdapter(getApplicationContext(), orderDetailModel.products));
		
		HaierUtils.setListViewHeightBasedOnChildren(productListView);
		
		// Shown as name(phone). The click handler dials from the model, not from this tag.
		pickupPhoneText.setText(orderDetailModel.pickupName+"("+orderDetailModel.pickupPhone+")");
		pickupPhoneContent.setTag(orderDetailModel.pickupPhone);
		
		// With no second pickup phone, the row is made INVISIBLE so it keeps its space, and it is
		// marked not clickable.
		if(TextUtils.isEmpty(orderDetailModel.pickupPhone2)){
			pickup_phone_content2.setClickable(false);
			pickup_phone_content2.setVisibility(View.INVISIBLE);
		} else {
			pickup_phone_content2.setClickable(true);
			pickup_phone_content2.setVisibility(View.VISIBLE);
			pickupPhoneText2.setText(orderDetailModel.pickupName+"("+orderDetailModel.pickupPhone2+")");
			pickup_phone_content2.setTag(orderDetailModel.pickupPhone2);
		}
			
		
		// An empty price is shown as "0.00".
		if(TextUtils.isEmpty(orderDetailModel.price)){
			order_detail_order_price.setText("服务报价:  "+"0.00"+"元");
		} else {
			order_detail_order_price.setText("服务报价:  "+orderDetailModel.price+"元");
		}
		
		userAddressText.setText(orderDetailModel.userAddress);
		// Only the following statement is guarded, because there are no braces. The same holds for
		// the sign time below.
		if(!TextUtils.isEmpty(orderDetailModel.appointment_time))
		appoinTimeText.setText(getString(R.string.activity_order_detail_appointment_time)+ DateUtils.dateForSimpleDateFormat(orderDetailModel.appointment_time, "yyyy-MM-dd HH:mm:ss", "MM.dd HH:mm"));
		
		if(!TextUtils.isEmpty(orderDetailModel.service_time))
		signTimeText.setText(getString(R.string.activity_order_detail_sign_time)+DateUtils.dateForSimpleDateFormat(orderDetailModel.service_time, "yyyy-MM-dd HH:mm:ss", "MM.dd HH:mm"));
		
		// The second user phone row follows the same hide-or-show rule as the second pickup phone,
		// but it sets no tag.
		userPhoneText.setText(orderDetailModel.username+"("+orderDetailModel.userPhone+")");
		if(TextUtils.isEmpty(orderDetailModel.userPhone2)){
			user_phone_content2.setClickable(false);
			user_phone_content2.setVisibility(View.INVISIBLE);
		} else {
			user_phone_content2.setClickable(true);
			user_phone_content2.setVisibility(View.VISIBLE);
			userPhoneText2.setText(orderDetailModel.username+"("+orderDetailModel.userPhone2+")");
		}
		
		bottomContectText.setText(orderDetailModel.username+"(客户)");
		// Shows userPhone, or userPhone2 when userPhone is empty. If both are empty, the text is
		// empty.
		bottomPhoneText.setText(TextUtils.isEmpty(orderDetailModel.userPhone)?orderDetailModel.userPhone2:orderDetailModel.userPhone);
	}
	
	/**
	 * 该链接点击
	 * @param view
	 */
	@Event({R.id.back_button,R.id.problem_button,R.id.change_button,R.id.order_detail_pickup_address,
		R.id.pickup_phone_content,R.id.pickup_phone_content2,
		R.id.order_detail_user_address,R.id.user_phone_content,R.id.user_phone_content2,
		R.id.order_detail_bottom_contect_content,
		R.id.order_detail_operate_text
		})
	private void onClick(View view){
		// The @Event ids are bound to this method when x.view().inject runs in onCreate. An
		// exception in any branch, including a null model before the detail loads, is caught here.
		try {
			Intent intent = new Intent();
			switch (view.getId()) {
			case R.id.back_button:
				finish();
				break;
			case R.id.problem_button:
				intent.setClass(this, OperateProblemActivity.class);
				// Passes the model's order number, not the serviceNo field, so this branch needs
				// the detail to be loaded.
				intent.putExtra("serviceNo", orderDetailModel.serviceNo);
				startActivity(intent);
				break;
			case R.id.change_button:
				// Opens the appointment screen with the customer's name, first phone, the order
				// number and type 1.
				intent.putExtra("name", orderDetailModel.username);
				intent.putExtra("phone", orderDetailModel.userPhone);
				intent.putExtra("type", 1);
				intent.putExtra("serviceNo", orderDetailModel.serviceNo);
				intent.setClass(this, OperateAppointmentActivity.class);
				startActivity(intent);
				break;
			case R.id.order_detail_pickup_address:
				showMapDialog(orderDetailModel.pickupAddress);
				break;
			case R.id.pickup_phone_content:
				HaierUtils.makePhone(getApplicationContext(), orderDetailModel.pickupPhone);
				break;
			case R.id.pickup_phone_content2:
				HaierUtils.makePhone(getApplicationContext(), orderDetailModel.pickupPhone2);
				break;
			case R.id.order_detail_user_address:
				showMapDialog(orderDetailModel.userAddress);
				break;
			case R.id.user_phone_content:
				HaierUtils.makePhone(getApplicationContext(), orderDetailModel.userPhone);
				break;
			case R.id.user_phone_content2:
				HaierUtils.makePhone(getApplicationContext(), orderDetailModel.userPhone2);
				break;
			case R.id.order_detail_bottom_contect_content:
				// While the order status is "待提货", the bottom contact dials the pickup phone. In
				// every other status it dials the user phone, or the second one as the bar shows it.
				if("待提货".equals(orderDetailModel.serviceStatus)){
					HaierUtils.makePhone(getApplicationContext(), orderDetailModel.pickupPhone);
				} else {
					HaierUtils.makePhone(getApplicationContext(), TextUtils.isEmpty(orderDetailModel.userPhone)?orderDetailModel.userPhone2:orderDetailModel.userPhone);
				}
				break;
			case R.id.order_detail_operate_text:
				// Uses the serviceNo field from the intent, so grabbing works even before the
				// detail reply arrives.
				grabOrder(serviceNo);
				break;
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 抢单
	 */
	private void grabOrder(String serviceNo){
		try {
			// The dialog is closed at the start of the callback, so it closes whether or not the
			// grab succeeds.
			showPrograssDialog("抢单中");
			// The user id comes from preferences and defaults to "" when none is stored.
			HttpRequestControll.httpGrabOrder(PreferenceUtils.getString(getApplicationContext(), Const.LOGIN_USER_ID, ""),serviceNo, 
					new HttpRequestUtil.HttpRonspontCallBack() {
				
				@Override
				public void callBack(HttpResponse result) {
					try {
						closeDialog();
						if(result.success){
							HaierUtils.toast(getApplicationContext(), getString(R.string.fragment_grab_order_grab_alert));
							
							// After a successful grab the operate text stops taking clicks and the
							// bottom bar is hidden. The next onResume detail reply sets the bar
							// visible again.
							operateText.setClickable(false);
							bottomContent.setVisibility(View.GONE);
							
						}else{
							HaierUtils.toast(getApplicationContext(), result.errorMsg);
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
	
	
	/**
	 * 显示导航地图软件调起
	 * @param end
	 */
	private void showMapDialog(final String end){
		// MapDialog reports the user's choice through onBack. Mark 1 and mark 2 each open an
		// external map app at the address, and any other mark does nothing.
		MapDialog dialog = new MapDialog(this, end, new MapDialog.MapClickListener() {
			@Override
			public void onBack(int mark, String address) {
				try {
					if(mark == 1){
						// Parses an intent: URI whose scheme and target package are written in the
						// string. The address is passed through Uri.encode, so spaces and
						// non-ASCII text are escaped.
						Intent intent = Intent.getIntent("intent://map/geocoder?address=" + Uri.encode(address) + "&src=dmo3#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
						startActivity(intent);
					}
					if(mark == 2){
						// Pins this VIEW intent to the given package with setPackage. If that
						// package is not installed, startActivity throws and the catch below
						// prints the error.
						Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("androidamap://arroundpoi?sourceApplication=dmo3&keywords="+Uri.encode(address)+"&dev=0"));
						intent.setPackage("com.autonavi.minimap");
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		dialog.showDialog();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Refetches on every resume, so returning from the appointment or problem screen shows the
		// current server state.
		getDataFromHttp();
	}
	
	/**
	 * 查询订单详情
	 */
	private void getDataFromHttp() {
		try {
			// The two requests are independent and their replies may arrive in either order. The
			// detail reply draws the header and the node reply draws the note list, and neither
			// waits for the other.
			HttpRequestControll.httpOrderDetail(
					PreferenceUtils.getString(getApplicationContext(), Const.LOGIN_USER_ID, ""),serviceNo,
					new HttpRequestUtil.HttpRonspontCallBack() {
						
						@Override
						public void callBack(HttpResponse result) {
							try {
								if(result.success){
									// The scroll view is made visible only after a successful
									// detail reply.
									scrollView.setVisibility(View.VISIBLE);
									orderDetailModel = new Gson().fromJson(result.content, OrderDetailModel.class);
									setView();
									bottomContent.setVisibility(View.VISIBLE);
								}else{
									HaierUtils.toast(getApplicationContext(), result.errorMsg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
					});
			HttpRequestControll.httpOrderNode(
					PreferenceUtils.getString(getApplicationContext(), Const.LOGIN_USER_ID, ""),serviceNo,
					new HttpRequestUtil.HttpRonspontCallBack() {
						
						@Override
						public void callBack(HttpResponse result) {
							try {
								 if(result.success){
									 // TypeToken keeps the generic element type, so Gson builds
									 // NodeModel objects rather than plain maps.
									 data = new Gson().fromJson(result.content, new TypeToken<List<NodeModel>>(){}.getType()); 
									 Log.e("", ""+new Gson().toJson(data));
									 // The adapter receives the new list object itself;
									 // notifyDataSetChanged then makes the ListView ask getView
									 // again.
									 adapter.setData(data);
									 adapter.notifyDataSetChanged();
									 HaierUtils.setListViewHeightBasedOnChildren(noteListView);
									 scrollView.smoothScrollTo(0, 20);
								 }else{
									 HaierUtils.toast(getApplicationContext(), result.errorMsg);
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

	
	/**
	 * Shared by every note image. Each image view's tag is set to its URL in getView, and that URL
	 * is passed on as "urlPath".
	 */
	View.OnClickListener imageClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try {
				String path = (String) v.getTag();
				Intent intent = new Intent(GrabOrderDetialActivity.this ,BigImageActivity.class);
				intent.putExtra("urlPath", path);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Lists the order's node records. Each row shows status and content, the date, and up to two
	 * rows of thumbnails.
	 */
	class NoteAdapter extends BaseAdapter {

		List<NodeModel> data ;
		
		public NoteAdapter(List<NodeModel> data) {
			this.data = data ;
		}
		
		public List<NodeModel> getData() {
			return data;
		}

		public void setData(List<NodeModel> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for every position, so callers must read from data, not from getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				// Inflates a row only when there is no recycled view. A recycled row still carries
				// the previous row's images, so the reset loop below must run each time.
				if(convertView == null){
					convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_activity_note, null);

				}
				TextView noteText = (TextView) convertView.findViewById(R.id.note_content_text);
				noteText.setText(data.get(position).statusName+":"+data.get(position).content);
				
				TextView noteDateText = (TextView) convertView.findViewById(R.id.note_date_text);
				noteDateText.setText(data.get(position).date);
				
				// Each thumbnail is square, one third of the screen width less 100dp. With 10dp
				// side margins, three of them fill the row.
				int width = (Comm.pWidth-HaierUtils.dip2px(getApplicationContext(), 100))/3;
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width, width);
				p.setMargins(HaierUtils.dip2px(getApplicationContext(), 10), 0, HaierUtils.dip2px(getApplicationContext(), 10), 0);
				
				LinearLayout noteImageContent1 = (LinearLayout) convertView.findViewById(R.id.note_image_content1);
				LinearLayout noteImageContent2 = (LinearLayout) convertView.findViewById(R.id.note_image_content2);
				int i = 0;
				// Resets every slot in both rows to invisible and not clickable. It indexes the
				// second row with the first row's child count, so the second row needs at least as
				// many children.
				for (i = 0; i < noteImageContent1.getChildCount(); i++) {
					noteImageContent1.getChildAt(i).setLayoutParams(p);
					noteImageContent1.getChildAt(i).setVisibility(View.INVISIBLE);
					noteImageContent1.getChildAt(i).setClickable(false);
					noteImageContent2.getChildAt(i).setLayoutParams(p);
					noteImageContent2.getChildAt(i).setVisibility(View.INVISIBLE);
					noteImageContent2.getChildAt(i).setClickable(false);
				}
				
				ImageOptions op = new ImageOptions.Builder().setSize(102, 102)
						.setRadius(0)
						.setLoadingDrawableId(R.drawable.default_image)
						.setFailureDrawableId(R.drawable.default_image).build();
				
				// Both rows start hidden. The first row is shown for 1 to 3 images, and both rows
				// are shown for more than 3.
				noteImageContent1.setVisibility(View.GONE);
				noteImageContent2.setVisibility(View.GONE);
				
				if(data.get(position).nodeImg != null 
						&& data.get(position).nodeImg.size() > 0 ){
			
					if(data.get(position).nodeImg.size() <= 3){
						noteImageContent1.setVisibility(View.VISIBLE);
					}
					
					if(data.get(position).nodeImg.size() > 3){
						noteImageContent1.setVisibility(View.VISIBLE);
						noteImageContent2.setVisibility(View.VISIBLE);
					}
					
					// Slot i in the first row shows image i, and slot i in the second row shows
					// image i+3. For example, with 5 images and 3 slots per row, the first row
					// gets images 0, 1 and 2, the second row gets 3 and 4, and its third slot
					// stays invisible. Images beyond the last slot of the second row are not
					// shown.
					for (i = 0; i < noteImageContent1.getChildCount(); i++) {
						if(i < data.get(position).nodeImg.size()){
							noteImageContent1.getChildAt(i).setClickable(true);
							noteImageContent1.getChildAt(i).setTag(data.get(position).nodeImg.get(i));
							noteImageContent1.getChildAt(i).setOnClickListener(imageClick);
							// xUtils loads the URL into the view at 102 by 102, showing
							// default_image while loading and on failure.
							x.image().bind((ImageView)noteImageContent1.getChildAt(i), data.get(position).nodeImg.get(i),op);
							noteImageContent1.getChildAt(i).setVisibility(View.VISIBLE);
						}
						if(i+3  < data.get(position).nodeImg.size()){
							noteImageContent2.getChildAt(i).setClickable(true);
							noteImageContent2.getChildAt(i).setTag(data.get(position).nodeImg.get(i+3));
							noteImageContent2.getChildAt(i).setOnClickListener(imageClick);
							x.image().bind((ImageView)noteImageContent2.getChildAt(i), data.get(position).nodeImg.get(i+3),op);
							noteImageContent2.getChildAt(i).setVisibility(View.VISIBLE);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

}
