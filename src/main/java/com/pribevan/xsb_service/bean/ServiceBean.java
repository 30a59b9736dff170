package com.pribevan.xsb_service.bean;

/**
 * One service, or (made by ServicePresenter.handleServiceList) the title row of a category.
 */
public class ServiceBean {
    public String id;
    public String name;
    /**
     * The icon.
     */
    public String pic_url;
    /**
     * Where a tap leads: an http(s) page or an app route.
     */
    public String service_url;
    /**
     * The grid column (0, 1, 2) of a service; -1 for a title row.
     */
    public int itemPosition;
    /**
     * ServiceAdapter.TYPE_TITLE for a category's title row, else ServiceAdapter.TYPE_SERVICE.
     */
    public int itemType;
}
