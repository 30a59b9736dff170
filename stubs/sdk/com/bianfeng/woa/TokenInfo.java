// Stand-in for the Bianfeng account SDK (com.bianfeng.woa): the session of the last sign-in or registration (WoaSdk.getTokenInfo()).
package com.bianfeng.woa;

public class TokenInfo {

    private final String sessionId;

    TokenInfo(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
