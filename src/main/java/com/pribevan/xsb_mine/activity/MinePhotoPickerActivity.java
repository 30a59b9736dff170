/*
 * Carries a gallery pick through to an upload for any subclass. pickPhoto starts a chooser for
 * images, and onActivityResult accepts only its own request code with a returned URI. uploadPhoto
 * then copies the picture to a fixed cache file and sends it with UploadAvatarTask. The task's
 * callback turns a nonzero result code into the error path and lets the application intercept
 * either outcome first; otherwise it routes to the result methods. An empty URL list also counts
 * as a failure, so subclasses only ever receive a list with at least one entry.
 */
package com.pribevan.xsb_mine.activity;

import android.content.Intent;
import android.net.Uri;

import com.core.network.callback.ApiCallback;
import com.pribevan.mvp.BaseActivity;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.utils.ToastUtils;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.basebean.RT;
import com.pribevan.xsb_mine.R;
import com.pribevan.xsb_mine.api.UploadAvatarTask;
import com.pribevan.xsb_mine.response.UploadFileResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A screen that picks a photo from the gallery and uploads it as the user's avatar. pickPhoto opens
 * the picker; the picked picture is copied to the cache and uploaded; the answer comes to
 * onUploadPhotoSuccess(UploadFileResponse), which hands its URLs to onUploadPhotoSuccess(List), or
 * to onUploadPhotoFailed.
 */
public abstract class MinePhotoPickerActivity<P extends IBasePresenter> extends BaseActivity<P> {
    /**
     * Request code that ties the picker's answer to this screen in onActivityResult.
     */
    private static final int REQUEST_PICK_PHOTO = 5001;

    protected void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.xsb_mine_edit_avatar_pick)), REQUEST_PICK_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one that returns no URI, is ignored without any message.
        if (requestCode == REQUEST_PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            uploadPhoto(data.getData());
        }
    }

    private void uploadPhoto(Uri uri) {
        final File file;
        try {
            // The task takes a file path, so the URI's content is copied first; if the copy fails,
            // the failure path runs with code -1 and no upload starts.
            file = copyToCache(uri);
        } catch (IOException e) {
            onUploadPhotoFailed(e.getMessage(), -1);
            return;
        }
        showProgressDialog(getString(R.string.xsb_mine_uploading));
        // A one-element array lets the anonymous callback refer to its own task, which is assigned
        // only after the callback is built; the interceptor calls pass that task.
        final UploadAvatarTask[] task = new UploadAvatarTask[1];
        task[0] = new UploadAvatarTask(new ApiCallback<RT<UploadFileResponse>>() {
            @Override
            public void onSuccess(RT<UploadFileResponse> result) {
                // A response that arrives but carries a nonzero code is handled as an error with
                // the server's message and code.
                if (result.code != 0) {
                    onError(result.msg, result.code);
                    return;
                }
                // When the application intercepts the response, neither result method runs here
                // and this callback does not close the progress dialog.
                if (!XSBCoreApplication.getInstance().isInterceptResponse(task[0], result.data, 0, true, result.data)) {
                    onUploadPhotoSuccess(result.data);
                }
            }

            @Override
            public void onError(String msg, int code) {
                if (!XSBCoreApplication.getInstance().isInterceptResponse(task[0], null, 0, false, msg, code)) {
                    onUploadPhotoFailed(msg, code);
                }
            }

            @Override
            public void onCancel() {
                // A cancel closes the dialog but shows no message.
                disMissProgress();
            }
        });
        task[0].exe(file.getAbsolutePath());
    }

    private File copyToCache(Uri uri) throws IOException {
        // The file name is fixed, so each pick overwrites the previous copy.
        File file = new File(getCacheDir(), "avatar_upload.jpg");
        InputStream in = getContentResolver().openInputStream(uri);
        // openInputStream can return null; that case becomes an IOException, so uploadPhoto's
        // catch handles it like any other read failure.
        if (in == null) {
            throw new IOException("cannot read " + uri);
        }
        // try-with-resources closes both streams even when a read or write throws; the loop stops
        // once read returns no bytes.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    /**
     * Default failure handling, which subclasses may override: close the dialog and show the
     * message as a toast.
     */
    public void onUploadPhotoFailed(String error, int errorCode) {
        disMissProgress();
        ToastUtils.show(this, error);
    }

    public void onUploadPhotoSuccess(UploadFileResponse response) {
        disMissProgress();
        // A null response or null URL list becomes an empty list, which then takes the failure
        // path with code 0.
        List<String> paths = response == null || response.urls == null ? new ArrayList<String>() : response.urls;
        if (paths.isEmpty()) {
            onUploadPhotoFailed(getString(R.string.xsb_mine_upload_failed), 0);
            return;
        }
        onUploadPhotoSuccess(paths);
    }

    /** The URLs of the uploaded photo(s); the first is the new avatar. */
    public abstract void onUploadPhotoSuccess(List<String> paths);
}
