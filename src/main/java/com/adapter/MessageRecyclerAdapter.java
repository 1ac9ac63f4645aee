/*
 * Shows messages in a RecyclerView, each row with title, date and a hidden body, plus a dot for
 * messages whose READ_STATUS is "0". Tapping a row's content area toggles the body. Opening an
 * unread message hides the dot at once and calls httpReadMessage. Only a successful response marks
 * the item "1" and posts an EventBus string event that subscribers can use to refresh. pos is kept
 * for callers and is not read inside the adapter.
 */
package com.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.gms.R;
import com.model.MessageModel;
import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MessageRecyclerAdapter extends RecyclerView.Adapter<MessageRecyclerAdapter.MessageHolder> {

	Context context;
	List<MessageModel> data;

	public MessageRecyclerAdapter(Context context, List<MessageModel> data){
		this.context = context;
		this.data = data;
	}

	int pos;

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public List<MessageModel> getData() {
		return data;
	}

	public void setData(List<MessageModel> data) {
		this.data = data;
	}

	@NonNull
	@Override
	public MessageHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_message, null);
		return new MessageHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull final MessageHolder messageHolder, final int position) {
		final MessageModel model = data.get(position);
		messageHolder.text_title.setText(model.TITLE);
		messageHolder.text_date.setText(model.CREATE_TIME);
		messageHolder.text_content.setText(model.MESSAGE);
		// A recycled holder may still show another message opened; each message starts closed.
		messageHolder.text_content.setVisibility(View.GONE);

		// Any READ_STATUS other than "0", including null, hides the dot.
		if ("0".equals(data.get(position).READ_STATUS)) {
			messageHolder.image_point.setVisibility(View.VISIBLE);
		}else{
			messageHolder.image_point.setVisibility(View.GONE);
		}
		// The position is stored as the tag and read back in the listener as tag.
		messageHolder.content.setTag(position);
		messageHolder.content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final int tag = (int) v.getTag();
				// The body is found through the clicked view's parent, so content and text_content
				// must share a parent in item_message.
				final View view = (View) v.getParent();
				final View tvcontent = view.findViewById(R.id.text_content);
				if(tvcontent.getVisibility() == View.VISIBLE){
					tvcontent.setVisibility(View.GONE);
				}else{
					tvcontent.setVisibility(View.VISIBLE);
					// The dot is hidden before the server replies. If the request fails, the dot
					// reappears only when the row is bound again, since READ_STATUS is still "0".
					view.findViewById(R.id.image_point).setVisibility(View.GONE);
					if ("0".equals(data.get(tag).READ_STATUS)) {
						HttpRequestControll.httpReadMessage(context, data.get(position).ID, new HttpRequestUtil.HttpRonspontCallBack() {
							@Override
							public void callBack(HttpResponse response) {
								if (response.success) {
									// Updating the local model on success means the next bind
									// shows the message as read without reloading the list.
									data.get(tag).READ_STATUS = "1";
									EventBus.getDefault().post("更新");
								}
							}
						});
					}
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	/**
	 * Looks up the row's views once per inflated row, so each bind only sets values.
	 */
	public class MessageHolder extends RecyclerView.ViewHolder {

		TextView text_title, text_date, text_content;
		ImageView image_point;
		View content;

		public MessageHolder(@NonNull View view) {
			super(view);
			text_title = (TextView) view.findViewById(R.id.text_title);
			text_date = (TextView) view.findViewById(R.id.text_date);
			text_content = (TextView) view.findViewById(R.id.text_content);
			image_point = (ImageView) view.findViewById(R.id.image_point);
			content = view.findViewById(R.id.content);
		}
	}
}
