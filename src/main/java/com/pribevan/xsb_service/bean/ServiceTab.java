package com.pribevan.xsb_service.bean;

/**
 * One category tab above the service grid.
 */
public class ServiceTab {
    public String category_id;
    public String category_name;

    public ServiceTab() {
    }

    public ServiceTab(String category_id, String category_name) {
        this.category_id = category_id;
        this.category_name = category_name;
    }
}
