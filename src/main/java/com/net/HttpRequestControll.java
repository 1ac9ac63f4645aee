/*
 * Wraps server calls as static methods that return at once and later hand an HttpResponse to a
 * callback. Each request method reaches checkHandler on the caller's thread, then queues a
 * Runnable on the shared cached thread pool. That worker builds an HttpRequest from a Const path,
 * a body (usually a JSONObject's text) and, for all but httpAppVersion, the cookie saved in
 * preferences. It runs the request through HttpRequestUtil and posts callBack.callBack(result)
 * back through the static Handler. The Context-free methods near the end build their body on the
 * caller's thread and share one worker in httpOlder.
 */
package com.net;

import android.content.Context;
import android.os.Handler;

import com.model.BasNetWorkUserModel;
import com.model.ErrorModel;
import com.util.Const;
import com.util.PreferenceUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.xutils.x;

/**
 * Every member is static, so all callers share one Handler and one pool. Results reach callers
 * only through callbacks, never as return values, and nothing here cancels a call once execute has
 * accepted it.
 */
public class HttpRequestControll {
	/**
	 * Set by the first checkHandler that succeeds and reused for every later call, so callbacks
	 * for all requests run on the Looper thread of whichever thread first reached checkHandler.
	 * The field is not volatile, yet each worker sees the value, because checkHandler runs before
	 * execute and submitting a task to an executor happens-before the task runs.
	 */
	private static Handler mHandler;
	/**
	 * A cached pool runs each task on an idle thread if there is one, otherwise on a new thread,
	 * with no upper bound, and ends threads idle for sixty seconds. Calls therefore run side by
	 * side and may finish in any order. Two calls made back to back can deliver their callbacks in
	 * either order, so chain dependent calls from the first callback.
	 */
	private static final ThreadPoolExecutor mThreadPoolExecutor = (ThreadPoolExecutor) Executors
			.newCachedThreadPool();

	/**
	 * A Handler built with no arguments binds to the current thread's Looper and throws when that
	 * thread has none, so the first request must come from a thread with a Looper. After such a
	 * failure the field stays null and the next request method tries again. Until then, a worker's
	 * mHandler.post throws NullPointerException inside its own try, and that call's callback is
	 * not delivered.
	 */
	private static void checkHandler() {
		try {
			if (mHandler == null) mHandler = new Handler();
		} catch (Exception e) {
			mHandler = null;
		}
	}

	/**
	 * Sends the work number, the password and a fixed company code as a JSON object. It goes
	 * through contentWebserviceLogin rather than contentWebserviceJSON2, which the other JSON-body
	 * calls use. The saved cookie is attached here too, read like every other call.
	 */
	public static void login(final Context context, final String name, final String pwd,
							 final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			// This has to run on the caller's thread before execute, so that the Handler is tied
			// to that thread's Looper and is visible to the worker that posts to it.
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						// Everything from here runs on a pool thread, so it can wait on the
						// network without stalling the thread that called login.
						HttpRequest request = new HttpRequest(Const.HTTP_LOGIN);

						JSONObject object = new JSONObject();
						object.put("workNum", name);
						object.put("password", pwd);
						// The company code is a literal, not an argument, so every login goes out
						// under the same code whatever the caller passes.
						object.put("compCode", "examplecorp");

						// The body is the JSON text, for example {"workNum":"…","password":"…",…}.
						// A null name or pwd leaves its key out, because JSONObject.put with a
						// null value removes the mapping.
						request.content = object.toString();
						// The cookie is read on the worker when the task runs, not when login is
						// called, so a cookie saved between queuing and running is the one sent.
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						// The call returns the response directly, so this pool thread waits for
						// it. result is final so that the posted Runnable can capture it.
						final HttpResponse result = util.contentWebserviceLogin();

						// Moves delivery to the Handler's thread, so callBack runs there and not
						// on this pool thread. The worker finishes without waiting for the
						// callback.
						mHandler.post(new Runnable() {
							public void run() {
								// This runs on the Handler's thread outside any try. An exception
								// thrown by the callback is not caught here and travels up to that
								// thread's Looper.
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						// Any failure while building or sending ends here. The trace is printed
						// and callBack is never called, so a caller waiting on this callback gets
						// nothing.
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			// Only execute can throw here, for example RejectedExecutionException from a shut-down
			// pool. checkHandler catches its own failure, and nothing here shuts the pool down.
			e.printStackTrace();
		}
	}

	/**
	 * Sends a key=value text body rather than JSON, through contentWebserviceGET, with 1 as
	 * HttpRequestUtil's second argument where the JSON calls pass 0.
	 */
	public static void getServiceType(final Context context,
								final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpRequest request = new HttpRequest(Const.HTTP_SERVICE_TYPE);

						request.content = "params=serviceType";
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						// A new HttpRequestUtil is made for every call, so no state carries from
						// one request to the next through it.
						HttpRequestUtil util = new HttpRequestUtil(request, 1, callBack);
						final HttpResponse result = util.contentWebserviceGET();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for the count belonging to the user id saved at login, placed after sysUserIds=. The id
	 * is read on the worker, so a login saved before the task runs is the one used.
	 */
	public static void getMessageCount(final Context context,
									   final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpRequest request = new HttpRequest(Const.HTTP_COUNTREAD_STATUS);

						// The saved id is appended exactly as read, with no URL encoding applied
						// here.
						request.content = "sysUserIds=" + PreferenceUtils.getString(context, Const.LOGIN_USER_ID, "");
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 1, callBack);
						final HttpResponse result = util.contentWebserviceGET();
						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same body and GET sender as getMessageCount but a different path, and 0 in place of
	 * 1 as HttpRequestUtil's second argument. Since both run on the cached pool, calling this and
	 * then getMessageCount does not guarantee the count is read after the clear. Start the second
	 * call from this one's callback when the order matters.
	 */
	public static void clearMessageCount(final Context context,
										 final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpRequest request = new HttpRequest(Const.HTTP_CLEAR_READS_STATUS);
						request.content = "sysUserIds=" + PreferenceUtils.getString(context, Const.LOGIN_USER_ID, "");
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceGET();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * content is sent as given, so the caller builds the whole body. Nothing here checks that it
	 * is JSON, even though it goes through contentWebserviceJSON2.
	 */
	public static void httpAuth(final Context context, final String content,
								final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpRequest request = new HttpRequest(Const.HTTP_AUTH);
						request.content = content;
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The body is {"code": code}. A null code leaves the key out entirely, because JSONObject.put
	 * with a null value removes the mapping instead of writing null.
	 */
	public static void httpServiceArea(final Context context, final String code,
								final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpRequest request = new HttpRequest(Const.HTTP_SERVICE_AREA);
						JSONObject object = new JSONObject();
						object.put("code", code);
						request.content = object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null keyword, orderStatus, startDate or stopDate drops that key from the body instead of
	 * sending null. Size is always the text "2000", whatever page is asked for.
	 */
	public static void httpOrderList(final Context context, final String startDate,
									 final String stopDate, final int page, final String keyword, final String orderStatus,
									 final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpRequest request = new HttpRequest(Const.HTTP_ORDER_LIST);
						JSONObject object = new JSONObject();
						object.put("keyword", keyword);
						// Concatenating with the empty string makes page a JSON string, not a
						// number: page 3 is sent as "page":"3". httpQDOrderList sends the same key
						// as the number 3.
						object.put("page", "" + page);
						object.put("orderStatus", orderStatus);
						object.put("size", "2000");
						object.put("startDate", startDate);
						object.put("stopDate", stopDate);
						request.content = object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only page and size go into the body, both as JSON numbers, with size fixed at 20. Page 2
	 * gives a body holding "page":2 and "size":20, and nothing else.
	 */
	public static void httpQDOrderList(final Context context, final int page, final String keyword, final String orderStatus,
							   final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						JSONObject object=new JSONObject();
						object.put("page",page);
						object.put("size",20);
						HttpRequest request = new HttpRequest(Const.HTTP_ORDER_QD);
						request.content=object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the same body as httpQDOrderList, page plus a numeric size of 20, but to the
	 * HTTP_ORDER_QD2 path.
	 */
	public static void httpQDPriceOrderList(final Context context, final int page, final String keyword, final String orderStatus,
								   final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						JSONObject object=new JSONObject();
						object.put("page",page);
						object.put("size",20);
						HttpRequest request = new HttpRequest(Const.HTTP_ORDER_QD2);
						request.content=object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The order id and PRICE are sent as given strings under upper-case keys. No numeric
	 * conversion happens, so "12.50" stays the text "12.50". USER_PHONE is the phone saved in
	 * preferences, read on the worker, not an argument.
	 */
	public static void httpQD(final Context context, final String OMS_ORDER_ID, final String PRICE,
									   final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpRequest request = new HttpRequest(Const.HTTP_QD_BJ);
						JSONObject object = new JSONObject();
						object.put("OMS_ORDER_ID", OMS_ORDER_ID);
						object.put("USER_PHONE", PreferenceUtils.getString(context, Const.LOGIN_PHONE, ""));
						object.put("PRICE", PRICE);
						request.content = object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The body is {"phone": phone}. Nothing here checks the number's format, so an empty or
	 * malformed phone still goes out in the request.
	 */
	public static void httpCode(final Context context, final String phone,
								final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpRequest request = new HttpRequest(Const.HTTP_SEND_MSG);
						JSONObject object = new JSONObject();
						object.put("phone", phone);
						request.content = object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the phone, code and password exactly as given, and a null among them drops that key.
	 */
	public static void httpRegist(final Context context, final String phone, final String code, final String pwd,
								  final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpRequest request = new HttpRequest(Const.HTTP_REGEIST);
						JSONObject object = new JSONObject();
						object.put("phone", phone);
						object.put("code", code);
						object.put("password", pwd);
						request.content = object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the same three keys as httpRegist plus loginName. Any null among the four arguments
	 * leaves its key out rather than sending null.
	 */
	public static void httpLost(final Context context, final String loginName, final String phone, final String code, final String pwd,
								final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpRequest request = new HttpRequest(Const.HTTP_LOST);
						JSONObject object = new JSONObject();
						object.put("phone", phone);
						object.put("code", code);
						object.put("password", pwd);
						object.put("loginName", loginName);
						request.content = object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The user id comes from preferences, not from the caller, so the change applies to whichever
	 * user id was saved last. The two-string httpFragment4 sends this same body to the same path.
	 */
	public static void httpChangePwd(final Context context, final String oldPwd, final String pwd,
								  final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpRequest request = new HttpRequest(Const.HTTP_CHANGE_PWD);
						JSONObject object = new JSONObject();
						object.put("sys_user_id", PreferenceUtils.getString(context, Const.LOGIN_USER_ID, ""));
						object.put("old_password", oldPwd);
						object.put("password", pwd);
						request.content = object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();
						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for a single order through a list-style body, keyed by orderId, with page "1" and size
	 * "1" sent as strings rather than numbers.
	 */
	public static void httpOrderDetails(final Context context, final String orderId,
									 final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpRequest request = new HttpRequest(Const.HTTP_ORDER_DETAILS);
						JSONObject object = new JSONObject();
						object.put("orderId", orderId);
						object.put("page", "1");
						object.put("size", "1");
						request.content = object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keys the order as omsOrderId, while httpOrderDetails and httpOrderForm use orderId. The same
	 * id therefore travels under a different name depending on the path.
	 */
	public static void httpOrderPrice(final Context context, final String orderId,
										final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpRequest request = new HttpRequest(Const.HTTP_ORDER_PRICE);
						JSONObject object = new JSONObject();
						object.put("omsOrderId", orderId);
						request.content = object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same body as httpOrderPrice, {"omsOrderId": orderId}, sent to HTTP_GET_BK_NO.
	 */
	public static void httpOrderGetBKNo(final Context context, final String orderId,
									  final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpRequest request = new HttpRequest(Const.HTTP_GET_BK_NO);
						JSONObject object = new JSONObject();
						object.put("omsOrderId", orderId);
						request.content = object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The order id goes under the key did and time goes as the caller formatted it. Nothing here
	 * parses or checks the time text.
	 */
	public static void httpAppoinment(final Context context, final String orderID, final String time,
										 final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpRequest request = new HttpRequest(Const.HTTP_ORDER_APPOINMENT);
						JSONObject object = new JSONObject();
						object.put("did", orderID);
						object.put("time", time);
						request.content = object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends exactly the body httpAppoinment sends, did and time; only the path, HTTP_ORDER_CHANGE,
	 * differs.
	 */
	public static void httpChange(final Context context, final String orderID, final String time,
									  final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpRequest request = new HttpRequest(Const.HTTP_ORDER_CHANGE);
						JSONObject object = new JSONObject();
						object.put("did", orderID);
						object.put("time", time);
						request.content = object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * id and urls are put as plain strings. If urls holds a JSON array's text, it is sent quoted
	 * and escaped as one string value, not as a nested array.
	 */
	public static void httpTH(final Context context, final String id, final String urls,
									  final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpRequest request = new HttpRequest(Const.HTTP_ORDER_TH);
						JSONObject object = new JSONObject();
						object.put("id", id);
						object.put("urls", urls);
						request.content = object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The body holds only distributionJobOrderId, as given; a null id leaves the body as {}.
	 */
	public static void httpPS(final Context context, final String distributionJobOrderId,
									  final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpRequest request = new HttpRequest(Const.HTTP_ORDER_PS);
						JSONObject object = new JSONObject();
						object.put("distributionJobOrderId", distributionJobOrderId);
						request.content = object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the same id and urls body as httpTH and httpNoSign; the three calls differ only in
	 * their path constant.
	 */
	public static void httpSign(final Context context, final String id, final String urls,
									  final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpRequest request = new HttpRequest(Const.HTTP_ORDER_SIGN);
						JSONObject object = new JSONObject();
						object.put("id", id);
						object.put("urls", urls);
						request.content = object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends to HTTP_ORDER_NOSIGN the same two keys that httpSign sends, with urls again a single
	 * string value.
	 */
	public static void httpNoSign(final Context context, final String id, final String urls,
												   final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpRequest request = new HttpRequest(Const.HTTP_ORDER_NOSIGN);
						JSONObject object = new JSONObject();
						object.put("id", id);
						object.put("urls", urls);
						request.content = object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The body is {"orderId": orderId}, the key httpUpdateHx also uses for the same order.
	 */
	public static void httpOrderForm(final Context context, final String orderId,
									 final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpRequest request = new HttpRequest(Const.HTTP_GET_HX_STATUS);
						JSONObject object = new JSONObject();
						object.put("orderId", orderId);
						request.content = object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The status is the fixed text "30", sent as a JSON string, not a number. Callers cannot
	 * choose another value through this method.
	 */
	public static void httpUpdateHx(final Context context, final String orderId,
									 final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpRequest request = new HttpRequest(Const.HTTP_UPDATE_HX_STATUS);
						JSONObject object = new JSONObject();
						object.put("orderId", orderId);
						object.put("status", "30");
						request.content = object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty JSONObject turns into the text {}, so this path still gets a JSON body although the
	 * call takes no parameters.
	 */
	public static void httpError1(final Context context,
								final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpRequest request = new HttpRequest(Const.HTTP_ERROR1);
						JSONObject object = new JSONObject();
						request.content = object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The body is {"basAbnormalReasonId": id}, the same key httpSaveError later copies from the
	 * ErrorModel.
	 */
	public static void httpError2(final Context context, final String basAbnormalReasonId,
								final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpRequest request = new HttpRequest(Const.HTTP_ERROR2);
						JSONObject object = new JSONObject();
						object.put("basAbnormalReasonId", basAbnormalReasonId);
						request.content = object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Copies four ErrorModel fields into the body beside the order id and remark. model must not
	 * be null: the field reads happen on the worker, where the NullPointerException is caught and
	 * printed and no callback comes.
	 */
	public static void httpSaveError(final Context context,final String omsOrderId, final ErrorModel model,
			final String remark, final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpRequest request = new HttpRequest(Const.HTTP_SAVE_ERROR);
						JSONObject object = new JSONObject();
						object.put("omsOrderId",omsOrderId);
						object.put("remark",remark);
						object.put("abnormalReasonName",model.abnormalReasonName);
						object.put("basAbnormalReasonId",model.basAbnormalReasonId);
						object.put("basAbnormalDescriptionId",model.basAbnormalDescriptionId);
						object.put("abnormalDescriptionName",model.abnormalDescriptionName);
						request.content = object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * This is the only call here that sets methorid instead of passing a path to the constructor.
	 * It is also the only one that sends no cookie and no body, and it uses contentWebservice.
	 */
	public static void httpAppVersion(final Context context,
									  final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpRequest request = new HttpRequest();
						request.methorid=Const.HTTP_VERSION;
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebservice();
						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * keyWord goes out under the key keyWork, spelled as here, beside BasNetWorkId and isAppoin,
	 * all sent as given strings.
	 */
	public static void httpAppoinOrder1(final Context context,final String keyWord, final String BasNetWorkId, final String isAppoin, final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpRequest request = new HttpRequest(Const.HTTP_APPOIN_ORDER1);
						JSONObject object = new JSONObject();
						object.put("BasNetWorkId", BasNetWorkId);
						object.put("isAppoin", isAppoin);
						object.put("keyWork", keyWord);
						request.content = object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sends the same three keys as httpAppoinOrder1, keyWork included, to HTTP_APPOIN_ORDER2.
	 */
	public static void httpAppoinOrder2(final Context context,final String keyWord, final String BasNetWorkId, final String isAppoin, final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpRequest request = new HttpRequest(Const.HTTP_APPOIN_ORDER2);
						JSONObject object = new JSONObject();
						object.put("BasNetWorkId", BasNetWorkId);
						object.put("isAppoin", isAppoin);
						object.put("keyWork", keyWord);
						request.content = object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The body is code and userName as given; a null userName leaves only code.
	 */
	public static void httpBasNetWork(final Context context,final String code, final String userName, final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpRequest request = new HttpRequest(Const.HTTP_BAS_NET_WORK);
						JSONObject object = new JSONObject();
						object.put("code", code);
						object.put("userName", userName);
						request.content = object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The body holds just BasNetWorkId, under the same capitalised key that httpAppoinOrder1 and
	 * httpAppoinOrder2 use.
	 */
	public static void httpBasNetWorkUser(final Context context,final String BasNetWorkId, final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpRequest request = new HttpRequest(Const.HTTP_BAS_NET_WORK_USER);
						JSONObject object = new JSONObject();
						object.put("BasNetWorkId", BasNetWorkId);
						request.content = object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sends the ids text with the chosen person's id, name and phone from basNetWorkUserModel, and
	 * type under mentionType. The model must not be null, since its fields are read on the worker,
	 * where a failure ends the call with no callback.
	 */
	public static void httpAppointPeople1(final Context context,final String ids, final BasNetWorkUserModel basNetWorkUserModel,
									final String type, final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpRequest request = new HttpRequest(Const.HTTP_APPOIN_PEOPLE1);
						JSONObject object = new JSONObject();
						object.put("ids", ids);
						object.put("mentionType", type);
						object.put("assignedUserId", basNetWorkUserModel.userId);
						object.put("assignedUserName", basNetWorkUserModel.userName);
						// Concatenating with the empty string turns the phone field into text
						// whatever its type. A null field becomes the text null, whereas a plain
						// put of null would drop the key.
						object.put("assignedUserTel", basNetWorkUserModel.mobilephone + "");
						request.content = object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sends the same body as httpAppointPeople1 without mentionType, so the same model rules
	 * apply.
	 */
	public static void httpAppointPeople2(final Context context,final String ids, final BasNetWorkUserModel basNetWorkUserModel,
									final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpRequest request = new HttpRequest(Const.HTTP_APPOIN_PEOPLE2);
						JSONObject object = new JSONObject();
						object.put("ids", ids);
						object.put("assignedUserId", basNetWorkUserModel.userId);
						object.put("assignedUserName", basNetWorkUserModel.userName);
						object.put("assignedUserTel", basNetWorkUserModel.mobilephone + "");
						request.content = object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sends only the saved user id under userId, so the caller cannot ask about another user
	 * through this method.
	 */
	public static void httpPeolpleAmount(final Context context,
									final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {

						JSONObject object=new JSONObject();
						object.put("userId", PreferenceUtils.getString(context,Const.LOGIN_USER_ID,""));

						HttpRequest request = new HttpRequest(Const.HTTP_PEOPLE_AMOUNT);
						request.content = object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the same userId-only body as httpPeolpleAmount, to HTTP_GET_USER_BANK_CARDS.
	 */
	public static void httpUserBankCard(final Context context,
										final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {

						JSONObject object=new JSONObject();
						object.put("userId", PreferenceUtils.getString(context,Const.LOGIN_USER_ID,""));

						HttpRequest request = new HttpRequest(Const.HTTP_GET_USER_BANK_CARDS);
						request.content = object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends {} with no user id, unlike httpUserBankCard, which adds the saved id.
	 */
	public static void httpAllBankCard(final Context context,
										final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						JSONObject object=new JSONObject();
						HttpRequest request = new HttpRequest(Const.HTTP_GET_BANK_CARDS);
						request.content = object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The caller supplies the whole body text, as with httpAuth and amoutCash; this method adds
	 * only the cookie.
	 */
	public static void httpOperateBankCard(final Context context,final String content,
									final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {

						HttpRequest request = new HttpRequest(Const.HTTP_SAVE_BANK_CARDS);
						request.content = content;
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The card id goes under bankId. No user id is added here, unlike the other card calls that
	 * read it from preferences.
	 */
	public static void httpdeleteUseerBankCard(final Context context,final String id,
										   final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {

						JSONObject object=new JSONObject();
						object.put("bankId",id);

						HttpRequest request = new HttpRequest(Const.HTTP_DELETE_USER_BANK_CARDS);
						request.content = object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a userId-only body from preferences, built the same way as in httpPeolpleAmount.
	 */
	public static void getPayableAmoutOrder(final Context context,
											   final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {

						JSONObject object=new JSONObject();
						object.put("userId", PreferenceUtils.getString(context,Const.LOGIN_USER_ID,""));

						HttpRequest request = new HttpRequest(Const.HTTP_GET_CASE_ORDERS);
						request.content = object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * content is sent unchanged as the body; this method adds nothing to it beyond the cookie.
	 */
	public static void amoutCash(final Context context,final String content,
									final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {

						HttpRequest request = new HttpRequest(Const.HTTP_CASH);
						request.content = content;
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the saved user id, page as a JSON number, a fixed size of 20 and the two filters. A
	 * null cashStatus or orderCode drops that key, so it is not sent as null.
	 */
	public static void httpWalletRecord(final Context context,final int page,final String orderCode,final String cashStatus,
									   final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {

						JSONObject object=new JSONObject();
						object.put("userId", PreferenceUtils.getString(context,Const.LOGIN_USER_ID,""));
						object.put("page",page);
						object.put("size",20);
						object.put("cashStatus",cashStatus);
						object.put("orderCode",orderCode);

						HttpRequest request = new HttpRequest(Const.HTTP_GET_CASE_LIST);
						request.content = object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lists messages for the saved user under sys_user_id, with page as a number and size 20. The
	 * overload with two strings changes the password instead. The compiler picks by argument
	 * types, so an int page selects this one.
	 */
	public static void httpFragment4(final Context context, final int page,
									final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpRequest request = new HttpRequest(Const.HTTP_FRAGMENT_MESSAGE);

						JSONObject object = new JSONObject();
						object.put("sys_user_id", PreferenceUtils.getString(context, Const.LOGIN_USER_ID, ""));
						object.put("page", page);
						object.put("size", 20);

						request.content = object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sends the saved user id and the message ID under a key spelled in capitals.
	 */
	public static void httpReadMessage(final Context context, final String ID,
									 final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpRequest request = new HttpRequest(Const.HTTP_READ_MESSAGE);

						JSONObject object = new JSONObject();
						object.put("sys_user_id", PreferenceUtils.getString(context, Const.LOGIN_USER_ID, ""));
						object.put("ID", ID);

						request.content = object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sends the same path and body as httpChangePwd: sys_user_id from preferences, then
	 * old_password and password as given.
	 */
	public static void httpFragment4(final Context context, final String old_password, final String password,
								 final HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpRequest request = new HttpRequest(Const.HTTP_CHANGE_PWD);

						JSONObject object = new JSONObject();
						object.put("sys_user_id", PreferenceUtils.getString(context, Const.LOGIN_USER_ID, ""));
						object.put("old_password", old_password);
						object.put("password",password);

						request.content = object.toString();
						request.cookie = PreferenceUtils.getString(context, Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// The older screens' calls (no Context argument, user id first): orders by serviceNo
	/**
	 * The older screens' calls send one JSON body with the user id and the order's serviceNo (or
	 * the list filters, or the notice), with the saved cookie read through the application context.
	 */
	private static void httpOlder(final String path, final JSONObject object,
									  final HttpRequestUtil.HttpRonspontCallBack callBack) {
		// Follows the same worker pattern as the Context methods, but the body arrives already
		// built. A failure building it surfaces in the public caller's own try, and only sending
		// happens on the pool.
		try {
			checkHandler();
			mThreadPoolExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpRequest request = new HttpRequest(path);
						// The object's text is taken on the worker, not at hand-over. A change the
						// caller makes to the JSONObject before the task runs would be sent, so
						// callers must leave it alone once passed in.
						request.content = object.toString();
						// x.app() is the xUtils application context, so these calls need no
						// Context argument. It must already be set up when the task runs.
						request.cookie = PreferenceUtils.getString(x.app(), Const.HTTP_COOKIE, "");
						HttpRequestUtil util = new HttpRequestUtil(request, 0, callBack);
						final HttpResponse result = util.contentWebserviceJSON2();

						mHandler.post(new Runnable() {
							public void run() {
								callBack.callBack(result);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the body that most serviceNo calls share; callers add further keys to the returned
	 * object before passing it on. A null userId or serviceNo simply leaves that key out.
	 */
	private static JSONObject order(String userId, String serviceNo) throws Exception {
		JSONObject object = new JSONObject();
		object.put("userId", userId);
		object.put("serviceNo", serviceNo);
		return object;
	}

	/**
	 * The user's orders in the given statuses ("201,401,..."), that came to the user between
	 * startDate and endDate ("yyyy-MM-dd"), whose number, customer or address holds keyword. orderType "1"
	 * sorts by date newest first, "0" oldest first, "" leaves the server's order.
	 */
	public static void httpOrders(String userId, String orderType, String status, int page, int size,
								  String startDate, String endDate, String keyword,
								  HttpRequestUtil.HttpRonspontCallBack callBack) {
		// Page and size are sent as JSON numbers taken from the caller, not fixed as in the
		// Context calls; page 2 with size 10 gives "page":2 and "size":10. An empty string is sent
		// as an empty value, while null drops the key.
		try {
			JSONObject object = new JSONObject();
			object.put("userId", userId);
			object.put("orderType", orderType);
			object.put("status", status);
			object.put("page", page);
			object.put("size", size);
			object.put("startDate", startDate);
			object.put("endDate", endDate);
			object.put("keyword", keyword);
			// Only hands the body over; nothing goes out until a pool thread runs httpOlder's
			// task.
			httpOlder(Const.HTTP_SN_ORDERS, object, callBack);
		} catch (Exception e) {
			// Reached only if a put throws. In that case nothing is queued and no callback comes.
			e.printStackTrace();
		}
	}

	/**
	 * The body is just userId and serviceNo, exactly as order builds it.
	 */
	public static void httpOrderDetail(String userId, String serviceNo, HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			httpOlder(Const.HTTP_SN_ORDER_DETAIL, order(userId, serviceNo), callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the same two-key body as httpOrderDetail, to HTTP_SN_ORDER_NODE.
	 */
	public static void httpOrderNode(String userId, String serviceNo, HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			httpOlder(Const.HTTP_SN_ORDER_NODE, order(userId, serviceNo), callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the same two-key body again, to HTTP_SN_ORDER_FROM.
	 */
	public static void httpOrderFrom(String userId, String serviceNo, HttpRequestUtil.HttpRonspontCallBack callBack) {
		try {
			httpOlder(Const.HTTP_SN_ORDER_FROM, order(userId, serviceNo), callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Tells the server that the shop verification of the order succeeded. */
	public static void httpPostOrder(String userId, String serviceNo, HttpRequestUtil.HttpRonspontCallBack callBack) {
		// Sends only the two-key body, so the path alone carries the outcome. httpSendCause adds
		// cause and remark for the other outcome.
		try {
			httpOlder(Const.HTTP_SN_POST_ORDER, order(userId, serviceNo), callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** type 0 books the visit, 1 changes the booked time; appointDate is "yyyy-M-d HH:mm:ss". */
	public static void httpOrderAppoint(String userId, int type, String serviceNo, String appointDate, String note,
										String lng, String lat, HttpRequestUtil.HttpRonspontCallBack callBack) {
		// type is sent as a JSON number, while lng and lat are strings as given, so a longitude of
		// 120.1 arrives as "120.1". A null note drops its key.
		try {
			JSONObject object = order(userId, serviceNo);
			object.put("type", type);
			object.put("appointDate", appointDate);
			object.put("note", note);
			object.put("lng", lng);
			object.put("lat", lat);
			httpOlder(Const.HTTP_SN_APPOINT, object, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** pics is a JSON array of the uploaded photo URLs. */
	public static void httpOrderPickUp(String userId, String serviceNo, String name, String phone, String pics,
									   String msg, String note, String lng, String lat,
									   HttpRequestUtil.HttpRonspontCallBack callBack) {
		// pics is put as a String, so its array text is sent as one escaped string value, not a
		// nested JSON array. The location pair goes as strings, as in httpOrderAppoint.
		try {
			JSONObject object = order(userId, serviceNo);
			object.put("name", name);
			object.put("phone", phone);
			object.put("pics", pics);
			object.put("msg", msg);
			object.put("note", note);
			object.put("lng", lng);
			object.put("lat", lat);
			httpOlder(Const.HTTP_SN_PICKUP, object, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void httpOrderProblem(String userId, String serviceNo, String pics, String firstPro, String secondPro,
										String note, String lng, String lat, HttpRequestUtil.HttpRonspontCallBack callBack) {
		// firstPro and secondPro go as given beside pics, note and the location. pics is again a
		// single string value.
		try {
			JSONObject object = order(userId, serviceNo);
			object.put("pics", pics);
			object.put("firstPro", firstPro);
			object.put("secondPro", secondPro);
			object.put("note", note);
			object.put("lng", lng);
			object.put("lat", lat);
			httpOlder(Const.HTTP_SN_PROBLEM, object, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void httpOrderSign(String userId, String serviceNo, String pics, String note, String lng, String lat,
									 HttpRequestUtil.HttpRonspontCallBack callBack) {
		// Sends a subset of httpOrderPickUp's keys, without name, phone or msg.
		try {
			JSONObject object = order(userId, serviceNo);
			object.put("pics", pics);
			object.put("note", note);
			object.put("lng", lng);
			object.put("lat", lat);
			httpOlder(Const.HTTP_SN_SIGN, object, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Why the shop verification failed: the chosen cause and the worker's remark. */
	public static void httpSendCause(String userId, String serviceNo, String cause, String remark,
									 HttpRequestUtil.HttpRonspontCallBack callBack) {
		// Adds cause and remark to the two-key body. It is the counterpart of httpPostOrder, which
		// sends no extra keys.
		try {
			JSONObject object = order(userId, serviceNo);
			object.put("cause", cause);
			object.put("remark", remark);
			httpOlder(Const.HTTP_SN_CAUSE, object, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void httpGrabOrder(String userId, String serviceNo, HttpRequestUtil.HttpRonspontCallBack callBack) {
		// Sends the two-key body. Because calls finish in any order, two grabs issued close
		// together may call back in either order.
		try {
			httpOlder(Const.HTTP_SN_GRAB, order(userId, serviceNo), callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Per day between startDate and endDate: {date, appointmentNum, pickupNum, signNum}. */
	public static void httpSchedule(String userId, String startDate, String endDate,
									HttpRequestUtil.HttpRonspontCallBack callBack) {
		// No serviceNo is sent, so the body is built by hand here rather than through order.
		try {
			JSONObject object = new JSONObject();
			object.put("userId", userId);
			object.put("startDate", startDate);
			object.put("endDate", endDate);
			httpOlder(Const.HTTP_SN_SCHEDULE, object, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Checks a JYJ order's verification code against the order (orderOutId) on the server. */
	public static void httpJYJVerify(String userId, String serviceNo, String orderOutId, String code,
									 HttpRequestUtil.HttpRonspontCallBack callBack) {
		// code stays a string, so leading zeros survive: 0123 is sent as "0123". orderOutId goes
		// beside it.
		try {
			JSONObject object = order(userId, serviceNo);
			object.put("orderOutId", orderOutId);
			object.put("code", code);
			httpOlder(Const.HTTP_SN_JYJ_VERIFY, object, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// The older screens' calls: notices
	public static void httpNotifys(final String userId, final int page, final int size, final String startDate, final String endDate,
									final HttpRequestUtil.HttpRonspontCallBack callBack) {
		// The user id goes under sys_user_id here, not under userId as in the order calls,
		// although callers pass it the same way.
		try {
			JSONObject object = new JSONObject();
			object.put("sys_user_id", userId);
			object.put("page", page);
			object.put("size", size);
			object.put("startDate", startDate);
			object.put("endDate", endDate);
			httpOlder(Const.HTTP_NOTIFYS, object, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void httpNoticeDetail(final String userId, final String id,
									final HttpRequestUtil.HttpRonspontCallBack callBack) {
		// The body is sys_user_id and the notice id, both as given strings.
		try {
			JSONObject object = new JSONObject();
			object.put("sys_user_id", userId);
			object.put("id", id);
			httpOlder(Const.HTTP_NOTICE_DETAIL, object, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void httpNotifyStatus(final String userId, final String id, final int status,
									final HttpRequestUtil.HttpRonspontCallBack callBack) {
		// status is sent as a JSON number; this method does not check which values are passed.
		try {
			JSONObject object = new JSONObject();
			object.put("sys_user_id", userId);
			object.put("id", id);
			object.put("status", status);
			httpOlder(Const.HTTP_NOTIFY_STATUS, object, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
