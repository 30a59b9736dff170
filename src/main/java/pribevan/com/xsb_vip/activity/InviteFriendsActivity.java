/*
 * Shows the user's invite page: the presenter supplies the QR code through setQrCode and fills the
 * icon and invite code views. Sharing needs a second bitmap, a picture of the dialog layout with
 * the QR code in it. The first share tap renders it off screen and opens InviteFriendsDialog with
 * both bitmaps. Later taps reuse the cached shareBitmap.
 */
package pribevan.com.xsb_vip.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.xsb.dialog.InviteFriendsDialog;
import com.xsb.presenter.FriendPresenter;
import com.pribevan.mvp.BaseActivity;
import com.pribevan.mvp.widget.TitleView;

import pribevan.com.xsb_vip.R;
import pribevan.com.xsb_vip.R2;

public class InviteFriendsActivity extends BaseActivity<FriendPresenter> {
    @BindView(R2.id.xsb_view_title)
    TitleView xsb_view_title;
    @BindView(R2.id.qrcode)
    ImageView qrcode;
    @BindView(R2.id.share)
    TextView share;
    @BindView(R2.id.download)
    TextView downLoadTv;
    @BindView(R2.id.icon)
    ImageView icon;
    @BindView(R2.id.invite_code)
    TextView inviteCode;
    private Bitmap qrCodeBitmap;
    private Bitmap shareBitmap;

    @Override
    public void initView(FriendPresenter presenter) {
        xsb_view_title.setLeftOneImge(R.mipmap.app_navigation_icon_back_dark);
        xsb_view_title.setOnRightClickListener(new TitleView.OnRightClickListener() {
            @Override
            public void onRightClick(View view, int tag) {

            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                showShareDialog();
            }
        });
        downLoadTv.setText(String.format("扫码下载%s", getString(R.string.member_app_name)));
        presenter.setQRImage(this);
        presenter.setIcon(this, icon);
        presenter.setInviteCode(this, inviteCode);
    }

    /**
     * Keeps the bitmap for the share snapshot and the dialog as well as showing it; a share tap
     * before this has run passes a null QR bitmap along.
     */
    public void setQrCode(Bitmap qrCode) {
        qrCodeBitmap = qrCode;
        qrcode.setImageBitmap(qrCode);
    }

    private void showShareDialog() {
        if (shareBitmap == null) {
            preLoadBitmap(qrCodeBitmap);
        } else {
            new InviteFriendsDialog(this, qrCodeBitmap, shareBitmap).show();
        }

    }

    /**
     * The snapshot is a FrameLayout holding member_dialog_headline with the close button made
     * invisible, so it still takes its space and the picture keeps that layout's spacing without
     * showing the button.
     */
    private void preLoadBitmap(final Bitmap qrCode) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;
        final FrameLayout frame = new FrameLayout(this);
        frame.setBackgroundColor(Color.parseColor("#efefef"));
        //Inflate a new view hierarchy from the specified xml resource
        inflater.inflate(R.layout.member_dialog_headline, frame, true);//这里添加这一个参数，表示inflate(LAYOUT_ID)之后自动把组件加载到frame(framelayout)中。
        //获取刚刚inflate的view中的二维码ImageView
        ImageView qrImage = frame.findViewById(R.id.qrcode);
        frame.findViewById(R.id.close).setVisibility(View.INVISIBLE);
        qrImage.setImageBitmap(qrCode);
        final ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        // Adding at index 0 places the frame below the window's existing content, so it is drawn
        // behind it. It must be attached so that it gets measured and laid out.
        decorView.addView(frame, 0);
        // The posted runnable runs after the frame has been laid out, so getWidth and getHeight
        // are non-zero for createBitmap. The frame is removed only after drawing, and then the
        // dialog opens with the new bitmap.
        frame.post(new Runnable() {
            @Override
            public void run() {
                shareBitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(shareBitmap);//把视图写入canvas
                frame.draw(canvas);
                decorView.removeView(frame);//移除刚刚add的frame layout
                new InviteFriendsDialog(InviteFriendsActivity.this, qrCode, shareBitmap).show();

            }
        });
    }
}
