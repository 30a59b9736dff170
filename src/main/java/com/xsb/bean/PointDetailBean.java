package com.xsb.bean;

import com.pribevan.xsb_core_net.basebean.BaseResponse;

import java.util.List;

/**
 * One page of the points history, newest first; has_next 1: another page follows.
 */
public class PointDetailBean extends BaseResponse {
    public RstBean rst;

    public static class RstBean {
        public int has_next;
        public List<DetailBean> detail;

        public static class DetailBean {
            public String task_name;
            /** points gained (positive) or spent (negative) */
            public int in_out_point;
            /** when, in ms */
            public long occur_time;
        }
    }
}
