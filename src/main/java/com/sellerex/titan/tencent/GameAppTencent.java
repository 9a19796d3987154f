/*
 * Game activity that adds the SDK managers to GameApp's lifecycle. The constructor builds the
 * MSDK, GCloud, TDM and TGPA managers into static fields. Each lifecycle override calls the base
 * class first and then forwards the event to the managers that take it. onCreate finishes setup
 * and only then lets startInitialization through, and tencentLoginDone starts the Midas purchase
 * manager after login.
 */
package com.sellerex.titan.tencent;

import android.content.Intent;
import android.os.Bundle;

import com.sellerex.titan.GameApp;
import com.sellerex.titan.PurchaseManager;
import com.sellerex.titan.TimeAlarm;

public class GameAppTencent extends GameApp{
    public boolean initialized;

    public static MSDKManager msdkManager;
    public static GCloudManager gcloudManager;
    public static TDMManager tdmManager;
    public static TGPAManager tgpaManager;

    // -- Constructors -------------------------------------------------------

    public GameAppTencent() {
        // Uses the base TimeAlarm class and no secondary class.
        this(TimeAlarm.class, null);
    }

    public GameAppTencent(Class<?> timeAlarmClass, Class<?> secondaryClass){
        super(timeAlarmClass, secondaryClass);
        // MSDKManager's constructor also creates the two COSManager instances.
        msdkManager = new MSDKManager(this);
        gcloudManager = new GCloudManager(this);
        tdmManager = new TDMManager(this);
        tgpaManager = new TGPAManager(this);
    }

    // -- Activity states -----------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Pandora.setActivity(this);
        SurveyManager.SetActivity(this);

        // MSDKManager.onCreate initializes the platform and returns false, so setup goes on. A
        // true result would skip the remaining managers and leave initialized false.
        if (msdkManager.onCreate(true)) {
            return;
        }

        gcloudManager.onCreate(savedInstanceState);
        tdmManager.onCreate(savedInstanceState);
        tgpaManager.onCreate(savedInstanceState);

        // startInitialization checks this flag, so any call that reaches it before this point
        // returns without running the base initialization.
        initialized = true;
        startInitialization();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        gcloudManager.onDestroy();

        tdmManager.onDestroy();
        // tgpaManager is sent only onCreate, onPause, onStop and onDestroy; it gets no start,
        // restart or resume events.
        tgpaManager.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        gcloudManager.onStart();
        tdmManager.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();

        gcloudManager.onRestart();
        tdmManager.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();

        gcloudManager.onResume();
        tdmManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        gcloudManager.onPause();
        tdmManager.onPause();
        tgpaManager.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        gcloudManager.onStop();
        tdmManager.onStop();
        tgpaManager.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Apart from onCreate, msdkManager gets only activity results, new intents and permission
        // results from this activity.
        msdkManager.onActivityResult(requestCode, resultCode, data);
        gcloudManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        msdkManager.onNewIntent(intent);
        gcloudManager.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        msdkManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        gcloudManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // -- Tencent specific ------------------------------------------------

    @Override
    public void tencentLoginDone() {
        // createPurchaseManager below always builds a PurchaseManagerMidas, which this cast relies
        // on. A null manager skips init.
        PurchaseManagerMidas pm = (PurchaseManagerMidas)getPurchaseManager();

        if (pm == null)
            return;

        pm.init();
    }

    @Override
    public void startInitialization() {
        if (!initialized) {
            return;
        }

        super.startInitialization();
    }

    public void startWaiting() {
        // Delegates to MSDKManager, which posts the flag change through runOnView.
        msdkManager.startWaiting();
    }

    public void letUserLogout(int reason) {
        msdkManager.letUserLogout(reason);
    }

    @Override
    public PurchaseManager createPurchaseManager(String gameOrPublisherId) {
        return new PurchaseManagerMidas(this);
    }
}
