package com.model;

import java.util.List;

/**
 * One step of an order's timeline: what was done, when, and the URLs of its photos.
 */
public class NodeModel {
    public String statusName;
    public String content;
    public String date;
    public List<String> nodeImg;
}
