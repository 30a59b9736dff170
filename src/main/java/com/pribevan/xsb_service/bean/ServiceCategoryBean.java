package com.pribevan.xsb_service.bean;

import java.util.List;

/**
 * One category of services, as the server sends it.
 */
public class ServiceCategoryBean {
    public String category_id;
    public String category_name;
    public List<ServiceBean> service_list;
}
