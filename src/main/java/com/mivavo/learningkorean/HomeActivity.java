/*
 * Runs the app's main screen. It shows a toolbar with a slide-in side menu, two tabs that swap a
 * home fragment and a favorites fragment into one container, a text-to-speech engine shared across
 * instances, and an in-app purchase of a pro item. onCreate connects billing, builds the views,
 * menu and first fragment, schedules reminder alarms and starts text-to-speech; onStart starts a
 * database download each time the screen becomes visible. Most menu actions toggle the menu, then
 * run after a short Timer delay, some by setting typeChangeFragment and posting to
 * handerChangeFragment so the work happens on the main thread. A purchase goes from purchaseApp
 * through onPurchasesUpdated to handlePurchase, which consumes it, stores the pro flag and
 * recreates the activity.
 */
package com.mivavo.learningkorean;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.jalnotia.learnlanguages.R;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.fragment.FavoriteFragment;
import com.mivavo.learningkorean.fragment.HomeFragment;
import com.mivavo.learningkorean.fragment.SettingFragment;
import com.google.android.gms.ads.MobileAds;

import mivavo.lib.awabeapp.AdmodJalnotiaAppActivity;
import mivavo.lib.awabeapp.AppEntry;
import mivavo.lib.awabeapp.JalnotiaAppActivity;
import mivavo.lib.awabeapp.RatingJalnotiaAppActivity;
import mivavo.lib.base.BaseActionBarActivity;
import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.UtilStorage;
import mivavo.lib.controler.ReferenceControl;
import mivavo.lib.materialdesign.menu.MaterialMenuDrawable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import other.extras.toolbar.BaseActivityHelper;
import other.extras.toolbar.MaterialMenuIconToolbar;

public class HomeActivity extends BaseActionBarActivity implements View.OnClickListener, PurchasesUpdatedListener {

    /**
     * Product id that purchaseApp queries; it is the only SKU this class requests.
     */
    public static final String SKU_PRO_VERSION = "com.jalnotia.learnlanguages.product";
    /**
     * Static so the static speakLanguageLocale can use it without an activity reference; every
     * instance shares one engine, and initializeTTS replaces it.
     */
    static TextToSpeech tts;
    /**
     * Set by the asynchronous init callback; speakLanguageLocale does nothing unless this is true
     * and tts is non-null.
     */
    static boolean isTTSInitialized;
    Toolbar toolbar;
    TextView tvAppNameMenu;
    TextView tvTitle;
    LinearLayout menu_app_jalnotia;
    LinearLayout menu_rating;
    LinearLayout menu_email;
    LinearLayout menuSetting;
    TextView tvTabHome;
    TextView tvTabFavorite;
    View tabHomeActive;
    View tabFavoriteActive;
    /**
     * Toggles the side menu; every menu action calls changeStatus with the current getState() to
     * flip it. It is created in setUpMenu, and clicks arrive only after onCreate returns, so the
     * listeners in setUpHeader find it non-null.
     */
    protected BaseActivityHelper helper;
    private MaterialMenuIconToolbar materialMenu;
    /**
     * Built in connectBilling during onCreate, with this activity as its purchase listener;
     * purchaseApp and handlePurchase use it.
     */
    private BillingClient billingClient;
    /**
     * Chooses what handerChangeFragment does; each caller sets it right before posting a message,
     * so the last value set before the message is handled is the one that runs.
     */
    int typeChangeFragment = 1;

    public int getTypeChangeFragment() {
        return typeChangeFragment;
    }

    public void setTypeChangeFragment(int typeChangeFragment) {
        this.typeChangeFragment = typeChangeFragment;
    }

    /**
     * Field initializers run while the activity is constructed on the main thread, so this handler
     * delivers on the main looper; the Timer in onCreate posts here because the dialog must be
     * built on the main thread. The isFinishing check keeps the dialog off an activity that is
     * closing.
     */
    Handler handerShowUpgrade = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            if (!isFinishing()) {
                HomeActivity.this.showDialogUpgradeApp();
            }
            return true;
        }
    });

    Handler handerChangeFragment = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A value that matches no case does nothing. Returning false lets the Handler's own
            // handleMessage run as well.
            switch (getTypeChangeFragment()) {
                case Def.TYPE_OPEN_ENGLISH_DICTIONARY:
                    UtilFunction.transEnglishWithDict(HomeActivity.this, "");
                    break;
                case Def.TYPE_OPEN_BEGINNER:
                    UtilFunction.startBeginner(HomeActivity.this);
                    break;
                case Def.TYPE_CHANGE_LANGUAGES:
                    // recreate runs onCreate again, so UtilLanguage.updateLanguage and the titles
                    // pick up the newly chosen language.
                    recreate();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The connection starts before any button that can buy is shown, including the upgrade
        // dialog scheduled at the end of this method.
        connectBilling();
        MobileAds.initialize(this, getString(com.mivavo.library.R.string.admod_app_id));
        // Runs before setContentView, so the layout is inflated after the language update.
        UtilLanguage.updateLanguage(this);
        Util.changeSystemStatusBar(R.color.main_jalnotia_status_bar, this);
        // Volume keys on this screen then adjust the music stream, the stream TextToSpeech speaks
        // on by default.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_home);
        toolbar = findViewById(R.id.toolbar);
        tvTitle = findViewById(R.id.tv_title);
        tvAppNameMenu = findViewById(R.id.tv_appname);
        menu_app_jalnotia = findViewById(R.id.menu_app_jalnotia);
        menu_rating = findViewById(R.id.menu_rating);
        menu_email = findViewById(R.id.menu_mail);
        menuSetting = findViewById(R.id.menu_setting);

        tvTabHome = findViewById(R.id.tv_tab_home);
        tvTabFavorite = findViewById(R.id.tv_tab_favorite);
        tabHomeActive = findViewById(R.id.tab_home_active);
        tabFavoriteActive = findViewById(R.id.tab_favorite_active);

        // The tabs and most menu rows share onClick below, which switches on the view id.
        findViewById(R.id.tab_home).setOnClickListener(this);
        findViewById(R.id.tab_favorite).setOnClickListener(this);

        menu_app_jalnotia.setOnClickListener(this);
        menu_rating.setOnClickListener(this);
        menu_email.setOnClickListener(this);
        menuSetting.setOnClickListener(this);

        findViewById(R.id.ln_menu_header).setOnClickListener(this);
        findViewById(R.id.menu_share).setOnClickListener(this);
        findViewById(R.id.menu_beginner).setOnClickListener(this);
        findViewById(R.id.menu_english_dictionary).setOnClickListener(this);
        findViewById(R.id.menu_remove_ads).setOnClickListener(this);

        //Setup Base
        setUpHeader();
        setUpMenu();
        // initFragment changes the tab views found above, so it must come after those findViewById
        // calls.
        initFragment();
        Util.setAlarmLearnDaily(this, Def.NUM_DAY_ALARM_LEARN_DAILY);
        Util.setAlarmLearnWordFav(this);
        initImageLoader(this);
        initializeTTS(this);

        //Sometimes show the upgrade dialog shortly after start
        if (!ReferenceControl.isProActive(this)) {
            // Pro users never see this. For others, only a draw of 4 or less schedules the dialog
            // 500 ms later. The TimerTask runs on a background thread, so it posts to
            // handerShowUpgrade instead of showing the dialog itself.
            int randomNumber = Util.random(0, 9);
            if (randomNumber <= 4) {
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {

                        handerShowUpgrade.sendEmptyMessage(0);
                    }
                }, 500L);
            }
        }
    }

    private void connectBilling() {
        // Purchase results from launchBillingFlow arrive in this activity's onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(getApplicationContext()).setListener(this).enablePendingPurchases().build();
        // startConnection is asynchronous, and both callbacks take no action.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Opens on the home tab unless the launching intent carries EXTRA_PHRASE_ENTRY_POS; -1 is the
     * default when the extra is absent. A value of 3 opens FavoriteFragment.newInstance(3) and
     * sets the tab indicators and colours as the tab_favorite click does.
     */
    private void initFragment() {

        //Go to favorite tab
        int pos = getIntent().getIntExtra("EXTRA_PHRASE_ENTRY_POS", -1);
        if (pos == -1) {
            changeFragment(new HomeFragment());
        } else {
            changeFragment(FavoriteFragment.newInstance(pos));
            tabHomeActive.setVisibility(View.INVISIBLE);
            tabFavoriteActive.setVisibility(View.VISIBLE);
            tvTabHome.setTextColor(getResources().getColor(R.color.text_off));
            tvTabFavorite.setTextColor(getResources().getColor(R.color.text_on));
        }
    }

    private void setUpHeader() {

        //set title
        setSupportActionBar(toolbar);
        // app_name_menu is a format string whose placeholder takes the learning language name;
        // setUpMenu fills the menu header with the same text.
        tvTitle.setText(String.format(getString(R.string.app_name_menu), Util.getLanguageLearning(this)));

        //Toggle menu
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Toggle menu when user taps the menu icon
                helper.changeStatus(helper.getState());
            }
        });

        findViewById(R.id.ic_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.changeStatus(helper.getState());
            }
        });

        findViewById(R.id.ic_translate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the translator with empty input text.
                Util.startPlusTranslate(HomeActivity.this, "");
            }
        });
    }

    private void setUpMenu() {

        //Init menu variable
        materialMenu = new MaterialMenuIconToolbar(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN) {
            @Override
            public int getToolbarViewId() {
                return R.id.toolbar;
            }
        };
        materialMenu.setNeverDrawTouch(false);
        helper = new BaseActivityHelper();
        // The helper is attached to the decor view and the menu icon; it must exist before any
        // click handler calls changeStatus.
        helper.init(getWindow().getDecorView(), materialMenu);

        //modify size of menu
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        View menu = findViewById(R.id.menu);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menu.getLayoutParams();
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;

        // The menu width is a fraction of the screen width. For example, at 1920 px in landscape
        // it is 1056 px. A 1080 px portrait phone gives 1080 × 0.77 = 831.6, cast down to 831. A
        // portrait tablet uses 0.66.
        if (UtilFunction.isLandScape(this)) {

            params.width = (int) (metrics.widthPixels * 0.55);
        } else {
            if (UtilFunction.isTablet(this)) {
                params.width = (int) (metrics.widthPixels * 0.66);

            } else {
                params.width = (int) (metrics.widthPixels * 0.77);
            }
        }
        menu.setLayoutParams(params);

        tvAppNameMenu.setText(String.format(getString(R.string.app_name_menu), Util.getLanguageLearning(this)));
        findViewById(R.id.ln_change_languages).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Once a language is chosen, the callback closes the menu, waits 500 ms, then asks
                // handerChangeFragment to recreate the activity so the new language is applied.
                // The trailing true is passed to SettingFragment unchanged.
                SettingFragment.chooseLanguageLearning(HomeActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        helper.changeStatus(helper.getState());
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                setTypeChangeFragment(Def.TYPE_CHANGE_LANGUAGES);
                                handerChangeFragment.sendEmptyMessage(0);
                            }
                        }, 500L);
                    }
                }, true);
            }
        });

        //Show English dictionary
        if (Def.getLanguageCodeLearning(this).equals("en")) {

            // The dictionary entry is made visible only when the learning language code is "en";
            // otherwise it keeps the visibility set in the layout.
            findViewById(R.id.menu_english_dictionary).setVisibility(View.VISIBLE);
        }

        //Hide remove ads for pro users
        if (ReferenceControl.isProActive(this)) {

            // Because a successful purchase calls recreate, this check runs again right after
            // buying and hides the entry.
            findViewById(R.id.menu_remove_ads).setVisibility(View.GONE);
        }
    }

    /**
     * Every call replaces the container with the same tag, so main_fragment holds one fragment at
     * a time. Tab clicks build a new instance each time, so a tab's earlier fragment state is not
     * kept. commit is asynchronous.
     */
    private void changeFragment(Fragment newFragment) {
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.main_fragment, newFragment, "fragment")
                .setTransitionStyle(4099)
                .commit();
    }

    @Override
    public void onClick(View v) {

        // Each menu row toggles the side menu first; most then wait 300 ms on a Timer before their
        // action, so the action starts after the toggle has had that time to run.
        switch (v.getId()) {

            case R.id.ln_menu_header:
                helper.changeStatus(helper.getState());
                break;

            case R.id.tab_home:

                // Only the indicator of the chosen tab is visible, and its label uses text_on
                // while the other uses text_off.
                tabHomeActive.setVisibility(View.VISIBLE);
                tabFavoriteActive.setVisibility(View.INVISIBLE);
                tvTabHome.setTextColor(getResources().getColor(R.color.text_on));
                tvTabFavorite.setTextColor(getResources().getColor(R.color.text_off));
                changeFragment(new HomeFragment());
                break;

            case R.id.tab_favorite:
                tabHomeActive.setVisibility(View.INVISIBLE);
                tabFavoriteActive.setVisibility(View.VISIBLE);
                tvTabHome.setTextColor(getResources().getColor(R.color.text_off));
                tvTabFavorite.setTextColor(getResources().getColor(R.color.text_on));
                changeFragment(new FavoriteFragment());
                break;

            case R.id.menu_share:
                helper.changeStatus(helper.getState());
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // This task runs straight on the Timer thread; only beginner, dictionary
                        // and language change go through handerChangeFragment.
                        UtilFunction.share(HomeActivity.this, getString(R.string.app_name), getString(R.string.app_des));
                    }
                }, 300L);
                break;
            case R.id.menu_beginner:
                helper.changeStatus(helper.getState());
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Posted through the handler so UtilFunction.startBeginner runs on the
                        // main thread.
                        setTypeChangeFragment(Def.TYPE_OPEN_BEGINNER);
                        handerChangeFragment.sendEmptyMessage(0);
                    }
                }, 300L);
                break;
            case R.id.menu_english_dictionary:
                helper.changeStatus(helper.getState());
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        setTypeChangeFragment(Def.TYPE_OPEN_ENGLISH_DICTIONARY);
                        handerChangeFragment.sendEmptyMessage(0);
                    }
                }, 300L);
                break;
            case R.id.menu_remove_ads:
                helper.changeStatus(helper.getState());
                // Shows the upgrade dialog at once, with no delay.
                showDialogUpgradeApp();
                break;

            case R.id.menu_app_jalnotia:

                helper.changeStatus(helper.getState());
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(HomeActivity.this, JalnotiaAppActivity.class);
                        startActivity(intent);
                    }
                }, 300L);
                break;

            case R.id.menu_rating:
                helper.changeStatus(helper.getState());
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        UtilFunction.gotoAppMarket(HomeActivity.this, HomeActivity.this.getPackageName());
                    }
                }, 300L);
                break;

            case R.id.menu_mail:
                helper.changeStatus(helper.getState());
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {

                        // With app_name "A" and learning language "B", the subject is "A - B"; the
                        // mail goes to the address in the library's email_deverloper resource.
                        String subject = getString(R.string.app_name) + " - " + Util.getLanguageLearning(HomeActivity.this);
                        UtilFunction.sendFeedback(HomeActivity.this, subject, getString(com.mivavo.library.R.string.email_deverloper));
                    }
                }, 300L);
                break;

            case R.id.menu_setting:
                helper.changeStatus(helper.getState());
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(HomeActivity.this, SettingActivity.class);
                        startActivity(intent);
                    }
                }, 300L);
                break;
        }
    }

    /**
     * The old engine is shut down first, so only one engine exists at a time. onInit arrives
     * later, so isTTSInitialized keeps its previous value until then. A failed construction is
     * only logged.
     */
    public void initializeTTS(final Context context) {
        shutdownTTS();
        try {
            tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {

                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        isTTSInitialized = true;
                        Log.d("TTS", "isTTSInitialized = true;");
                    } else {
                        isTTSInitialized = false;
                        Log.d("TTS", "isTTSInitialized = false;");
                    }
                }
            });
        } catch (Exception e) {
            Log.e("TTS", "initializeTTS : " + e.toString());
        }
    }

    public static void speakLanguageLocale(Context context, String txt) {
        // Skips silently while the engine is missing or not yet initialized.
        if (isTTSInitialized && tts != null) {
            try {
                Locale locale = new Locale(com.mivavo.learningkorean.controller.ReferenceControl.getLanguageCodeLearning(context));
                int result = tts.isLanguageAvailable(locale);
                // isLanguageAvailable returns zero or more when the locale is supported and a
                // negative code when data is missing or unsupported. In that case the engine keeps
                // its current language; for example, the code "ko" becomes new Locale("ko").
                if (result >= 0) {
                    tts.setLanguage(locale);
                }
                // A rate of 0.6 is slower than the normal 1.0. QUEUE_FLUSH drops anything still
                // queued, so a new tap interrupts the previous phrase.
                tts.setSpeechRate(0.6f);
                tts.speak(txt, TextToSpeech.QUEUE_FLUSH, null);
            } catch (Exception e) {
                Log.e("TTS", "speakUSLocale: " + e.toString());
            }
        }
    }

    /**
     * Errors during shutdown are ignored. Setting tts to null makes later speak calls and repeated
     * shutdowns skip it.
     */
    public static void shutdownTTS() {
        if (tts != null) {
            try {
                tts.shutdown();
            } catch (Exception e) {
            }
            tts = null;
        }
    }

    @Override
    public void finish() {
        // Text-to-speech stops on every exit. When offline, the activity closes at once. When
        // online, a non-pro user with an ad entry gets the ad screen; otherwise a user who has not
        // rated gets the rating screen. super.finish is reached on every path.
        shutdownTTS();

        if (!UtilFunction.isOnline(this)) { // neu khong co inernet thi out ra luon
            super.finish();
            return;
        }

        AppEntry appEntry = getAppEntryAdmod();
        if (appEntry != null && !ReferenceControl.isProActive(this)) {
            Intent intent = new Intent(this, AdmodJalnotiaAppActivity.class);
            intent.putExtra("EXTRA_APP_ENTRY", appEntry);
            startActivity(intent);
        } else if (!ReferenceControl.isRatedApp(this)) {
            Intent intent = new Intent(this, RatingJalnotiaAppActivity.class);
            startActivity(intent);
        }
        super.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        startup();
    }

    private void startup() {
        // 2 × 1024 × 1024 = 2,097,152 bytes is the minimum free space a storage directory needs to
        // be chosen.
        long sizeRequire = 2 * 1024 * 1024; //2 Mb;
        File dirDb = UtilStorage.getStorageDirByMinFreeSpace(this, "com.jalnotia", sizeRequire, true);
        // Runs on every onStart, so returning to this screen starts another download when online
        // and a directory is found.
        if (UtilFunction.isOnline(this) && dirDb != null) {

            //Check data from the server
            String dirDbStr = dirDb.getAbsolutePath();
            if (dirDbStr != null) {
                // The URL comes from the library's resources and the file name from this app's
                // resources; the file is written into the chosen directory.
                AndroidNetworking.download(getResources().getString(com.mivavo.library.R.string.url_database_jalnotia_app), dirDbStr, getResources().getString(R.string.sdcard_jalnotia_db_new))
                        .setTag("downloadJalnotiaApp")
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .setDownloadProgressListener(new DownloadProgressListener() {
                            @Override
                            public void onProgress(long bytesDownloaded, long totalBytes) {
                            }
                        })
                        .startDownload(new DownloadListener() {
                            @Override
                            public void onDownloadComplete() {

                                // getAppList runs on both completion and error, so the list is
                                // loaded whether or not a fresh file arrived.
                                getAppList();
                            }

                            @Override
                            public void onError(ANError error) {
                                getAppList();
                            }
                        });
            }
        }
    }

    protected void showDialogUpgradeApp() {
        final Dialog dialog = new Dialog(this);
        // requestFeature must come before setContentView, so the window is configured first.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setContentView(R.layout.dialog_buy_app);

        //BUY APP
        dialog.findViewById(R.id.btnCloseBuyApp).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_buy_app).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // purchaseApp is asynchronous; the dialog closes right away while the product
                // query continues.
                purchaseApp();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        //When buy success, handle the first purchase
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                purchases != null) {

            for (Purchase purchase : purchases) {

                if (purchase != null) {
                    handlePurchase(purchase);
                    break;
                }
            }
        }
    }

    public void purchaseApp() {

        //Get data
        List<String> skuList = new ArrayList<>();
        // Only this one SKU is queried, and the first returned detail is used to launch the flow.
        skuList.add(SKU_PRO_VERSION);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                //Have data
                if (skuDetailsList != null && skuDetailsList.size() != 0) {

                    //Start purchase
                    BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
                    BillingResult responseCode = billingClient.launchBillingFlow(HomeActivity.this, params);
                    if (responseCode.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        Toast.makeText(HomeActivity.this, "TRY AGAIN", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(HomeActivity.this, "TRY AGAIN", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * A purchase that is not yet PURCHASED, such as a pending one, returns with no change. A
     * completed one is consumed, and pro status is then stored through
     * ReferenceControl.setProActive only after the consume reports OK.
     */
    void handlePurchase(Purchase purchase) {

        // Purchase retrieved from the PurchasesUpdatedListener.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {

            return;
        } else {

            //CONSUME
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {

                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        //success then update data
                        ReferenceControl.setProActive(HomeActivity.this, true);
                        // recreate runs onCreate again, so the remove-ads entry is hidden and the
                        // random upgrade dialog is no longer scheduled.
                        recreate();
                    }
                }
            });
        }
    }

}
