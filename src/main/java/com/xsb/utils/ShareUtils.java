package com.xsb.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import pribevan.com.xsb_vip.R;

/**
 * Sharing pictures of the member centre, and tinted icons.
 */
public class ShareUtils {

    /** Shows the picture res on the view (as its image, or else its background) in the colour. */
    public static void tintIcon(View target, int res, int color) {
        Drawable drawable = ContextCompat.getDrawable(target.getContext(), res);
        if (drawable == null) {
            return;
        }
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, color);
        if (target instanceof ImageView) {
            ((ImageView) target).setImageDrawable(drawable);
        } else {
            target.setBackground(drawable);
        }
    }

    /**
     * Offers the picture to the apps that share images: it is saved as a PNG in the app's files
     * (Download/, which the app's FileProvider serves) and sent with ACTION_SEND.
     */
    public static void shareImage(Context context, Bitmap image) {
        if (context == null || image == null) {
            return;
        }
        File dir = new File(context.getExternalFilesDir(null), "Download");
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/png");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(send, context.getString(R.string.member_share_image_title));
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
