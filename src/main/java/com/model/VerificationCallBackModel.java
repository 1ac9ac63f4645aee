/*
 * Maps one row of the xUtils table verification_callback: an id key, the order's serviceNo, the
 * user id the post is made for, and a long date. HttpRequestService reads all rows, posts user_id
 * and serviceNo, and deletes each accepted row through this object.
 */
package com.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A verified order whose status post failed, kept until HttpRequestService has sent it again.
 */
@Table(name = "verification_callback")
public class VerificationCallBackModel {
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "serviceNo")
    private String serviceNo;
    @Column(name = "user_id")
    private String user_id;
    /**
     * Stored with the row; HttpRequestService does not read it when it sends the rows again.
     */
    @Column(name = "date")
    private long date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getServiceNo() {
        return serviceNo;
    }

    public void setServiceNo(String serviceNo) {
        this.serviceNo = serviceNo;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
