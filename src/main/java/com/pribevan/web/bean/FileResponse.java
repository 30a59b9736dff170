package com.pribevan.web.bean;

/**
 * The answer of the page's file upload: code 0 and the stored file's url on success.
 */
public class FileResponse {
    public int code;
    public String msg;
    public Data data;

    public static class Data {
        public String url;
    }
}
