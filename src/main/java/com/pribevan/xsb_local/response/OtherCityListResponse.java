package com.pribevan.xsb_local.response;

import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_news.bean.NewsTab;

import java.util.List;

/**
 * A list of places as tabs: the cities one can choose, or the channels of a city.
 */
public class OtherCityListResponse extends BaseResponse {
    public List<NewsTab> areas;

    public OtherCityListResponse setAreas(List<NewsTab> areas) {
        this.areas = areas;
        return this;
    }
}
