package com.xsb.reqeustparams;

/**
 * A page of the points history (from 1).
 */
public class PointDetailParams {
    public int pageNo;
}
