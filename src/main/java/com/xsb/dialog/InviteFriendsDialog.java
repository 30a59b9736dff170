/*
 * A dialog that shows a QR code bitmap given by the caller and offers two actions: close, and
 * share, which passes a second bitmap to ShareUtils.shareImage and then dismisses. Both bitmaps
 * are fixed in the constructor. The layout's views are looked up only in onCreate, so they exist
 * once the dialog is shown.
 */
package com.xsb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.xsb.utils.ShareUtils;

import pribevan.com.xsb_vip.R;

/**
 * The invitation card (the headline with the QR code) and a button that shares the card's picture.
 */
public class InviteFriendsDialog extends Dialog {
    /**
     * Kept for the share call, which needs a Context to save the file and start the chooser.
     */
    private final Context context;
    private final Bitmap qrCode;
    private final Bitmap shareBitmap;

    public InviteFriendsDialog(Context context, Bitmap qrCode, Bitmap shareBitmap) {
        super(context);
        this.context = context;
        this.qrCode = qrCode;
        this.shareBitmap = shareBitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.member_dialog_invite_friends);
        if (getWindow() != null) {
            // The transparent window background lets the layout's own shape show instead of the
            // dialog's default frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ((ImageView) findViewById(R.id.qrcode)).setImageBitmap(qrCode);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_invite_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shareImage returns quietly on a null bitmap or a failed save, and the dialog
                // closes either way.
                ShareUtils.shareImage(context, shareBitmap);
                dismiss();
            }
        });
    }
}
