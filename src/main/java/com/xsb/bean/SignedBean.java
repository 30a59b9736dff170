package com.xsb.bean;

import com.pribevan.xsb_core_net.basebean.BaseResponse;

import java.util.List;

/**
 * The answer to a sign-in: the days signed in a row, what this one earned and the day's almanac.
 */
public class SignedBean extends BaseResponse {
    public int serialdays;
    public int signExperience;
    public int signIntegral;
    public SignCommonInfoBean signCommonInfo;

    public static class SignCommonInfoBean {
        /** e.g. "12月25日" */
        public String date;
        public String weekday;
        public String holiday;
        /** e.g. "乙亥年", "猪年", "冬月廿九" */
        public String lunar_year;
        public String animals_year;
        public String lunar;
        /** the day of the month, as text */
        public String day;
        /** 宜 and 忌 */
        public List<String> suits;
        public List<String> avoids;
    }
}
