package com.model;

/**
 * Plain holder for one image: local path, URL, file name and two flags.
 */
public class ImageModel {
    public String path;
    public boolean isaddImg;
    public boolean isFaild;
    public String pathUrl;
    public String fileName;
}
