/*
 * Launch screen that settles purchase status and storage permission before moving on to the main
 * flow. When the stored pro flag is not set, it connects to Google Play Billing and scans in-app
 * purchase history for the pro SKU, saving the result; whatever the billing outcome, control
 * reaches startup. startup asks for write-storage permission below Android 10, then homeCopy has
 * ServerDataController run a start-up database check, and its reply opens HomeActivity or, on
 * first run, the language selection screen.
 */
package com.mivavo.learningkorean;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.mivavo.learningkorean.controller.ServerDataController;
import com.mivavo.library.R;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.common.Util;
import com.google.android.gms.ads.MobileAds;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.WebserviceMess;
import mivavo.lib.controler.ReferenceControl;

import java.util.List;

public class SplashActivity extends Activity implements PurchasesUpdatedListener {
    /**
     * Request code that ties the permission request in startup to onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 110;
    /**
     * Product id that marks a purchase history record as the pro upgrade.
     */
    public static final String SKU_PRO_VERSION = "com.jalnotia.learnlanguages.product";
    private BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        MobileAds.initialize(this, getString(R.string.admod_app_id));

        Util.changeSystemStatusBar(com.jalnotia.learnlanguages.R.color.main_jalnotia_status_bar, this);

        UtilFunction.fadein(this, R.id.lnSplash, 200);
        UtilLanguage.setLanguageCode(this);
        // Pro status is checked only while it is not yet stored as active; an already pro user
        // goes straight to startup.
        if (!ReferenceControl.isProActive(this)) {
            billingClient = BillingClient.newBuilder(getApplicationContext()).setListener(this).enablePendingPurchases().build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                        // The BillingClient is ready. You can query purchases here.
                        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
                            @Override
                            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesList) {
                                // A failed history query leaves the stored pro flag unchanged but
                                // still continues to startup.
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    boolean isPRO = false;
                                    Log.d("BillingClient", String.format("List size is %d",purchasesList!=null?purchasesList.size():-1));
                                    if (purchasesList != null) {
                                        for (PurchaseHistoryRecord record : purchasesList) {
                                            Log.d("SKU", String.format("SKU is %s",record.toString()));
                                            // A record counts only with the pro SKU and a
                                            // non-empty purchase token; the first match ends the
                                            // scan.
                                            if (SKU_PRO_VERSION.equals(record.getSku()) && !record.getPurchaseToken().equals("")){
                                                isPRO = true;
                                                break;
                                            }
                                        }
                                    }
                                    // Written after every successful query, so a history with no
                                    // matching record stores false.
                                    ReferenceControl.setProActive(SplashActivity.this, isPRO);
                                }
                                startup();
                            }
                        });
                    }else {
                        startup();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // A lost billing connection also continues to startup, so launch is not held
                    // up by billing.
                    startup();
                }
            });
        }else{
            startup();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant re-enters startup, which now finds the permission and goes on; a denial, or an
        // empty result from a cancelled request, closes the splash without opening anything.
        if (requestCode == MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startup();
            } else {
                finish();
            }
        }
    }
    private void startup() {
        // From API 29 on, the storage permission is not requested at all.
        if (Build.VERSION.SDK_INT<29) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                homeCopy();
            }
        }else{
            homeCopy();
        }
    }

    /**
     * Any reply from ServerDataController leads to startMainActivity; the check only delays
     * navigation until it reports back.
     */
    private void homeCopy() {
        WebserviceMess obj = new WebserviceMess();
        obj.setMessId(Def.MESS_ID_CHECK_DB_ON_START_UP);
        new ServerDataController(this, new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                startMainActivity();
                return false;
            }
        }), obj)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void startMainActivity() {
        Intent mainIntent = new Intent(this, HomeActivity.class);
        // This flag comes from the app's own ReferenceControl, a different class from the library
        // one that holds the pro flag; SelectLanguageLearningActivity sets it when the user gets
        // started.
        if (!com.mivavo.learningkorean.controller.ReferenceControl.isGetStarted(this)) {
            mainIntent = new Intent(this, SelectLanguageLearningActivity.class);
        }
        this.startActivity(mainIntent);
        // The zoom animation replaces the default transition, and finish keeps the splash off the
        // back stack.
        overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
        finish();
    }


    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

    }
}
