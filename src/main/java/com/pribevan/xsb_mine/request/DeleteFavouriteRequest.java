package com.pribevan.xsb_mine.request;

/** The news id to take out of the favourites. */
public class DeleteFavouriteRequest {
    public String id;

    public DeleteFavouriteRequest(String id) {
        this.id = id;
    }
}
