package com.model;

/**
 * A row of the newest local notifications: the notification id and its alert text.
 */
public class FragmentMainMessageData {
    public String id;
    public String title;
}
