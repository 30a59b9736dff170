package com.pribevan.xsb_mine.request;

/**
 * One page of a mine list: rows after sort_number (null: the first page); type picks the message
 * kind (1 replies, 2 dynamic) of the message list.
 */
public class MineListRequest {
    public Long sort_number;
    public Integer type;

    public MineListRequest(Long sort_number) {
        this(sort_number, null);
    }

    public MineListRequest(Long sort_number, Integer type) {
        this.sort_number = sort_number;
        this.type = type;
    }
}
