package com.pribevan.web.bean;

/**
 * A page's upload order: send the local file {@code localfile} as the multipart part
 * {@code inputname} to {@code serviceurl}.
 */
public class Zjrb_cp_fileUpload {
    public String inputname;
    public String serviceurl;
    public String localfile;
}
