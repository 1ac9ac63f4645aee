package com.model;

/**
 * One cell of the schedule calendar. empDay marks the days of the months around the one shown;
 * appointment, pickup and sign say whether the day has orders of that kind.
 */
public class DateModel {
    public int day;
    /** "yyyy-MM-dd". */
    public String date;
    public boolean empDay;
    public boolean isNowDay;
    public boolean isClick;
    public boolean appointment;
    public boolean pickup;
    public boolean sign;
}
