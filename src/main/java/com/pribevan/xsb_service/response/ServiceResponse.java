package com.pribevan.xsb_service.response;

import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_service.bean.BannerBean;
import com.pribevan.xsb_service.bean.ServiceCategoryBean;

import java.util.List;

/**
 * The service page: the banners on top and the services by category.
 */
public class ServiceResponse extends BaseResponse {
    public List<BannerBean> top_list;
    public List<ServiceCategoryBean> category_list;
}
