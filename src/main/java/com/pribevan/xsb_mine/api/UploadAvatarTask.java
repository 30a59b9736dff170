/*
 * Builds one multipart POST to the uploadAvatar endpoint under the application's base URL. exe
 * passes in the local file path, which onSetupParams adds as the file part, and the session id is
 * added when a session exists. MinePhotoPickerActivity supplies the callback that receives the
 * answer.
 */
package com.pribevan.xsb_mine.api;

import com.core.network.BaseTask;
import com.core.network.api.ApiType;
import com.core.network.callback.ApiCallback;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.basebean.RT;
import com.pribevan.xsb_core_net.basebean.Session;
import com.pribevan.xsb_mine.response.UploadFileResponse;

/**
 * Uploads a picture (multipart, field "file") as the signed-in user's new avatar:
 * exe(filePath). The answer carries the avatar's URL.
 */
public class UploadAvatarTask extends BaseTask<RT<UploadFileResponse>> {

    public UploadAvatarTask(ApiCallback callback) {
        super(callback, ApiType.POST_UPLOAD);
    }

    @Override
    public String getApi() {
        return XSBCoreApplication.getInstance().getBaseUrl() + "uploadAvatar";
    }

    @Override
    public void onSetupParams(Object... params) {
        // params[0] must be a String path; any other first argument fails the cast.
        putFile("file", (String) params[0]);
        Session session = XSBCoreApplication.getInstance().getSessionId();
        // Without a session, the file is sent with no session_id field.
        if (session != null) {
            put("session_id", session.id);
        }
    }
}
