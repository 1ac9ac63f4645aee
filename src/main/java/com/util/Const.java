/*
 * Holds the string keys used with PreferenceUtils and the relative server paths, grouped by
 * prefix: user and auth, order, grab and assign, message, wallet, and the serviceNo and notice
 * calls of the older screens. SERVICE_URL is the only field that is not final, so it alone can be
 * changed while the app runs; every other value is fixed.
 */
package com.util;

/**
 * Keys of the saved preferences and the paths of the server calls. Every path is appended to
 * SERVICE_URL, the one setting that points the app at its server.
 */
public class Const {
    /**
     * Ends with a slash, so none of the paths below starts with one; e.g. HTTP_ORDER_LIST is
     * joined to this base as "order/list".
     */
    public static String SERVICE_URL = "http://127.0.0.1:8080/";

    // Preference keys
    public static final String HTTP_COOKIE = "http_cookie";
    /**
     * The logged-in user's id; the sign and JYJ screens read it, with "" as the default, as the
     * user id of their posts.
     */
    public static final String LOGIN_USER_ID = "login_user_id";
    public static final String LOGIN_PHONE = "login_phone";
    public static final String LOGIN_PSW = "login_psw";
    public static final String LOGIN_USER_NAME = "login_user_name";
    public static final String LOGIN_USER_STATUS = "login_user_status";
    public static final String LOGIN_USER_MARK = "login_user_mark";
    public static final String LOGIN_AUTH = "login_auth";
    public static final String LOGIN_CHECK = "login_check";
    /**
     * MainActivity treats any non-empty value under this key as a provider account and switches
     * the grab and me tabs on it.
     */
    public static final String LOGIN_BAS_NET_WORK_ID = "login_bas_net_work_id";
    public static final String USER_NET_NAME = "user_net_name";
    public static final String FIRST_RUN = "first_run";
    public static final String USER_FIRST_LOGIN = "user_first_login";
    /** Folder under external storage for photos; also the key under which a photo's path is kept. */
    public static final String IMAGE_PATH = "gms/images";
    public static final String TM_ORDER_PARANT_ID = "tm_order_parent";

    // Server paths
    public static final String HTTP_VERSION = "app/version";
    public static final String HTTP_LOGIN = "user/login";
    public static final String HTTP_BAS_NET_WORK = "user/network";
    public static final String HTTP_SEND_MSG = "user/sendCode";
    public static final String HTTP_REGEIST = "user/register";
    public static final String HTTP_LOST = "user/lost";
    public static final String HTTP_CHANGE_PWD = "user/changePwd";
    public static final String HTTP_PEOPLE_AMOUNT = "user/amount";
    public static final String HTTP_AUTH = "auth/submit";
    public static final String HTTP_SERVICE_TYPE = "auth/serviceType";
    public static final String HTTP_SERVICE_AREA = "auth/serviceArea";

    /**
     * The order paths take the same base as every other group; only the prefix tells the groups
     * apart.
     */
    public static final String HTTP_ORDER_LIST = "order/list";
    public static final String HTTP_ORDER_DETAILS = "order/details";
    public static final String HTTP_ORDER_PRICE = "order/price";
    public static final String HTTP_GET_BK_NO = "order/bkNo";
    public static final String HTTP_ORDER_APPOINMENT = "order/appointment";
    public static final String HTTP_ORDER_CHANGE = "order/change";
    public static final String HTTP_ORDER_PS = "order/deliver";
    public static final String HTTP_ORDER_TH = "order/return";
    public static final String HTTP_ORDER_SIGN = "order/sign";
    public static final String HTTP_ORDER_NOSIGN = "order/refuse";
    public static final String HTTP_GET_HX_STATUS = "order/hxStatus";
    public static final String HTTP_UPDATE_HX_STATUS = "order/updateHx";
    public static final String HTTP_ERROR1 = "order/errorTypes";
    public static final String HTTP_ERROR2 = "order/errorReasons";
    public static final String HTTP_SAVE_ERROR = "order/saveError";
    public static final String HTTP_UPLOAD = "file/upload";

    public static final String HTTP_ORDER_QD = "grab/list";
    public static final String HTTP_ORDER_QD2 = "grab/priceList";
    public static final String HTTP_QD_BJ = "grab/bid";
    public static final String HTTP_APPOIN_ORDER1 = "assign/pickupOrders";
    public static final String HTTP_APPOIN_ORDER2 = "assign/deliverOrders";
    public static final String HTTP_BAS_NET_WORK_USER = "assign/workers";
    public static final String HTTP_APPOIN_PEOPLE1 = "assign/pickup";
    public static final String HTTP_APPOIN_PEOPLE2 = "assign/deliver";

    public static final String HTTP_FRAGMENT_MESSAGE = "message/list";
    public static final String HTTP_READ_MESSAGE = "message/read";
    public static final String HTTP_COUNTREAD_STATUS = "message/unreadCount";
    public static final String HTTP_CLEAR_READS_STATUS = "message/clearCount";

    public static final String HTTP_GET_USER_BANK_CARDS = "wallet/userCards";
    public static final String HTTP_GET_BANK_CARDS = "wallet/banks";
    public static final String HTTP_SAVE_BANK_CARDS = "wallet/saveCard";
    public static final String HTTP_DELETE_USER_BANK_CARDS = "wallet/deleteCard";
    public static final String HTTP_GET_CASE_ORDERS = "wallet/payableOrders";
    public static final String HTTP_CASH = "wallet/cash";
    public static final String HTTP_GET_CASE_LIST = "wallet/records";

    // The older screens' paths: orders by serviceNo
    public static final String HTTP_SN_ORDERS = "serviceNo/orders";
    public static final String HTTP_SN_ORDER_DETAIL = "serviceNo/detail";
    public static final String HTTP_SN_ORDER_NODE = "serviceNo/nodes";
    public static final String HTTP_SN_ORDER_FROM = "serviceNo/from";
    /**
     * Under the serviceNo prefix like the rest of this group, so these calls name the order by its
     * serviceNo.
     */
    public static final String HTTP_SN_POST_ORDER = "serviceNo/verified";
    public static final String HTTP_SN_APPOINT = "serviceNo/appoint";
    public static final String HTTP_SN_PICKUP = "serviceNo/pickup";
    public static final String HTTP_SN_PROBLEM = "serviceNo/problem";
    public static final String HTTP_SN_SIGN = "serviceNo/sign";
    public static final String HTTP_SN_CAUSE = "serviceNo/cause";
    public static final String HTTP_SN_GRAB = "serviceNo/grab";
    public static final String HTTP_SN_SCHEDULE = "serviceNo/schedule";
    public static final String HTTP_SN_JYJ_VERIFY = "serviceNo/jyjVerify";


    // The older screens' paths: notices
    public static final String HTTP_NOTIFYS = "notice/list";
    /**
     * The notice paths follow the same rule: relative, with no leading slash.
     */
    public static final String HTTP_NOTICE_DETAIL = "notice/detail";
    public static final String HTTP_NOTIFY_STATUS = "notice/status";

}
