// Stand-in for the Bianfeng account SDK (com.bianfeng.woa): result of WoaSdk.checkAccountExist.
package com.bianfeng.woa;

public interface OnCheckAccountExistListener {

    void onSuccess(boolean isExist, String uid);

    void onFailure(int code, String message);
}
