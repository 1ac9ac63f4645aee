/*
 * Runs VerifyModel's identify on the first DTO in the background and passes the result to the
 * given handler as a message with the given what. If the activity is finishing by then, the result
 * is dropped and the closed screen gets no message.
 */
package com.alibaba.sdk.android.msf.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.alibaba.sdk.android.msf.dto.MsfIdentifyDTO;
import com.alibaba.sdk.android.msf.dto.ResultSdk;
import com.alibaba.sdk.android.msf.net.model.VerifyModel;

/**
 * Sends one verification off the main thread and hands its ResultSdk to the handler as message
 * "what" (obj = the result).
 */
public class VerifyAsyncTask extends AsyncTask<MsfIdentifyDTO, Void, ResultSdk<String>> {

	private final Activity activity;
	private final Handler handler;
	private final int what;

	public VerifyAsyncTask(Activity activity, Handler handler, int what) {
		this.activity = activity;
		this.handler = handler;
		this.what = what;
	}

	@Override
	protected ResultSdk<String> doInBackground(MsfIdentifyDTO... dtos) {
		// Only the first argument passed to execute is sent.
		return VerifyModel.getInstance().identify(dtos[0]);
	}

	@Override
	protected void onPostExecute(ResultSdk<String> result) {
		// Runs on the main thread, so the check and the send below happen before the activity can
		// finish in between.
		if (activity.isFinishing()) {
			return;
		}
		Message msg = handler.obtainMessage(what, result);
		handler.sendMessage(msg);
	}
}
