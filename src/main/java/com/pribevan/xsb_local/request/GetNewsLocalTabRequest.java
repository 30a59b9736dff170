package com.pribevan.xsb_local.request;

/**
 * The channels of a city (the local tab).
 */
public class GetNewsLocalTabRequest {
    public String city;

    public GetNewsLocalTabRequest(String city) {
        this.city = city;
    }
}
