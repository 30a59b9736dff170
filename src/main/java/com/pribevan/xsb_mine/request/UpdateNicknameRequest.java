/*
 * Carries the new nickname as nick_name for MineApi's updateNickname call.
 */
package com.pribevan.xsb_mine.request;

public class UpdateNicknameRequest {
    public String nick_name;

    public UpdateNicknameRequest(String nick_name) {
        this.nick_name = nick_name;
    }
}
