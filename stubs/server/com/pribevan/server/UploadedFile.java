package com.pribevan.server;

/** One file part of a multipart/form-data request, kept in memory. */
public final class UploadedFile {
    public final String field;
    public final String fileName;
    public final String contentType;
    public final byte[] bytes;

    UploadedFile(String field, String fileName, String contentType, byte[] bytes) {
        this.field = field;
        this.fileName = fileName;
        this.contentType = contentType;
        this.bytes = bytes;
    }
}
