// Stand-in for the unserved com.core.network HTTP library: the kinds of request a BaseTask sends.
package com.core.network.api;

public enum ApiType {
    /** form-urlencoded UTF-8 body */
    POST,
    /** fields in the query string */
    GET,
    /** multipart/form-data body with the files given by putFile */
    POST_UPLOAD
}
