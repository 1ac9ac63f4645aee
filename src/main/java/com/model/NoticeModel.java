package com.model;

import java.io.Serializable;

/**
 * One notice, parsed by Gson from the server or filled from the local notification table. type 0
 * is plain text, 1 a web page at content_url, 2 an outside link; isRead is 0 (unread) or 1.
 */
public class NoticeModel implements Serializable {
    public String id;
    public String title;
    public String content;
    public String time;
    public String content_url;
    public int type;
    public int isRead;
}
