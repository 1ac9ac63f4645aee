package com.util;

/**
 * Values shared between screens at run time.
 */
public class Comm {
    /** Screen width and height in px, set by LoginActivity when it starts. */
    public static int pWidth;
    public static int pHeight;
    /** Order tab index handed from the home screen to the order list; -1 means none. */
    public static int orderStatus = -1;
}
