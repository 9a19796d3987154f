/*
 * Shows the WeChat login QR code and follows the steps that WeChatNativeQRLogin sends as intent
 * actions: image ready, code scanned, and close. The layout, views and texts are looked up by
 * resource name at runtime. Every way of closing the window calls back into the shared
 * WeChatNativeQRLogin so that authorization stops.
 */
package com.syrotro.gcloud.msdk.pixui.wechat.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class WeChatQRCodeActivity extends Activity {
    private static final String TAG = "WeChatQRCodeActivity";
    /**
     * Values of the "action" extra; WeChatNativeQRLogin sends these same constants, so both sides
     * stay in step.
     */
    public static final String ACTION_ON_QRCODE_READY = "com.syrotro.msdk.weixin.qrcode.QRCODE_READY";
    public static final String ACTION_ON_QRCODE_SCANNED = "com.syrotro.msdk.weixin.qrcode.QRCODE_SCANNED";
    public static final String ACTION_ON_QRCODE_AUTH = "com.syrotro.msdk.weixin.qrcode.HIDE_AUTH";

    private Bitmap mBitmap;

    private ImageView mQrCode;
    private TextView mQrCodeStatus;
    private TextView mQrCodePrompt;
    private Button mQrCodeButton;
    private String mQrCodeStatusReady;
    private String mQrCodeStatusScanned;

    private int mQrCodeStatusScannedImage;
    private String mQrCodeStatusScannedPrompt;

    /**
     * Taken from each handled intent and passed back to getInstance; a null value keeps the
     * login's current id.
     */
    private String mSeqId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        Intent intent = getIntent();
        handleIntent(intent);
    }

    /**
     * Later actions for a window that is already open arrive here and are handled in the same way
     * as the first intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * An action that is none of the three constants, or a missing action, leaves the window
     * unchanged.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }
        String action = intent.getStringExtra("action");
        mSeqId = intent.getStringExtra("mSeqId");
        if (ACTION_ON_QRCODE_READY.equals(action)) {
            String qrcodeImgPath = intent.getStringExtra("qrcode_img");
            updateView(qrcodeImgPath, mQrCodeStatusReady, null);
        } else if (ACTION_ON_QRCODE_SCANNED.equals(action)) {
            // WeChatNativeQRLogin sends no qrcode_img with this action, so the path is null and
            // updateView falls back to the scanned drawable.
            String qrcodeImgPath = intent.getStringExtra("qrcode_img");
            updateView(qrcodeImgPath, mQrCodeStatusScanned, mQrCodeStatusScannedPrompt);
        } else if (ACTION_ON_QRCODE_AUTH.equals(action)) {
            finish();
        }
    }

    private void initView() {
        int statusReadyId = getStringId(this,"msdkpix_wx_qrcode_status_ready");
        int statusScannedId = getStringId(this,"msdkpix_wx_qrcode_status_scanned");
        int statusScannedPromptId = getStringId(this,"msdkpix_wx_qrcode_status_scanned_prompt");
        mQrCodeStatusReady = getString(statusReadyId);
        mQrCodeStatusScanned = getString(statusScannedId);
        mQrCodeStatusScannedPrompt = getString(statusScannedPromptId);
        String packageName = getPackageName();
        mQrCodeStatusScannedImage = getResources().getIdentifier(
                "com_tencent_msdk_wxqrcode_scanned", "drawable", packageName);

        // The layout must be set before the findViewById calls below, which look up ids inside it.
        setContentView(getLayoutId(this, "com_tencent_msdkpix_qrcode_window"));

        mQrCode = findViewById(getId(this, "qrcode_iv"));
        mQrCodeStatus = findViewById(getId(this, "qrcode_status_tv"));
        mQrCodePrompt = findViewById(getId(this, "qrcode_status_tv_prompt"));
        mQrCodeButton = findViewById(getId(this, "qrcode_bt"));
        mQrCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel(true) reports a user cancel (code 2). finish then leads to onDestroy,
                // whose cancel(false) finds the listener already cleared and sends nothing more.
                cancel(true);
                finish();
            }
        });
    }

    private void updateView(String qrcodeImg, String status, String prompt) {
        if (qrcodeImg != null) {
            mBitmap = BitmapFactory.decodeFile(qrcodeImg);
            mQrCode.setImageBitmap(mBitmap);
        } else if (mQrCodeStatusScannedImage != 0) {
            mQrCode.setImageResource(mQrCodeStatusScannedImage);
        }
        if (status != null) {
            mQrCodeStatus.setText(status);
        }
        if (prompt != null) {
            mQrCodePrompt.setText(prompt);
        }
    }

    @Override
    public void onBackPressed(){
        // Same sequence as the close button: report the cancel, then let the default back handling
        // close the window.
        cancel(true);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Frees only the bitmap decoded in updateView. cancel(false) then stops authorization
        // without sending a report, which also covers closing after ACTION_ON_QRCODE_AUTH.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        cancel(false);
        super.onDestroy();
    }

    private void cancel(boolean notifyLoginFail) {
        WeChatNativeQRLogin weChatNativeQRLogin = WeChatNativeQRLogin.getInstance(mSeqId);
        weChatNativeQRLogin.cancel(notifyLoginFail);
    }

    /**
     * Each of these lookups returns 0 for a null context or for a name with no matching resource.
     */
    private int getLayoutId(Context context, String name) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    private int getStringId(Context context, String name) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    private int getId(Context context, String name) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
