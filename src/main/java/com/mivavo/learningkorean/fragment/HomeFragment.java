/*
 * Shows the home screen's category list in both a ListView and a GridView, which share one
 * CategoryAdapter. Categories are fetched by ServerDataController on the thread pool and arrive as
 * a WebserviceMess in a Handler. There the list is passed through BookMarkDB.setCategoryBookMark,
 * which happens again on each resume. In portrait, up to NUMBER_OF_ADS native ads are requested
 * and spliced into the list as extra GeneralEntry rows typed Def.UNIFIED_NATIVE_AD_VIEW_TYPE. In
 * landscape, AdsUtil adds an ad view to lnAdmob instead.
 */
package com.mivavo.learningkorean.fragment;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.jalnotia.learnlanguages.R;
import com.mivavo.learningkorean.adapter.CategoryAdapter;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.controller.ServerDataController;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import mivavo.lib.common.AdsUtil;
import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.WebserviceMess;
import mivavo.lib.controler.ReferenceControl;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {
    /**
     * Number of native ads requested in one load, and so the most ad rows inserted per load.
     */
    public static final int NUMBER_OF_ADS = 4;
    CategoryAdapter adapter;
    GridView gridviewCategory;
    ListView listView;
    private View fragment;
    //Toolbar
    Toolbar toolbar;
    ArrayList<GeneralEntry> lstcategory;
    /**
     * Collects ads as each one arrives. They are inserted into the list only after the loader has
     * finished.
     */
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    private AdLoader adLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_home, container, false);
        toolbar = getActivity().findViewById(R.id.toolbar);
        // The menu title is a format string filled with the name of the language being learned.
        toolbar.setTitle(String.format(getString(R.string.app_name_menu), Util.getLanguageLearning(getActivity())));

        listView = fragment.findViewById(R.id.listcategory);
        gridviewCategory = fragment.findViewById(R.id.gridview_category);
        getData();
        return fragment;
    }

    private void getData() {

        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(Def.MESS_ID_GET_LIST_CATEGORY_COMMUNICATE);

        // The Handler is created here on the calling thread, and the fetched WebserviceMess
        // arrives in msg.obj.
        new ServerDataController(getActivity(), new Handler(
                new Handler.Callback() {

                    @Override
                    public boolean handleMessage(Message msg) {
                        UtilFunction.fadeInView(listView, 400);
                        UtilFunction.fadeInView(gridviewCategory, 400);
                        WebserviceMess w = (WebserviceMess) msg.obj;
                        if (w == null)
                            return false;
                        else {
                            lstcategory = (ArrayList<GeneralEntry>) w.getData();
                            // The response can arrive after the fragment has left its activity, so
                            // it is dropped unless the fragment is still added and the list is
                            // non-empty.
                            if (lstcategory != null && lstcategory.size() != 0 && getActivity() != null && isAdded()) {
                                BookMarkDB bookMarkDB = new BookMarkDB(getActivity());
                                bookMarkDB.setCategoryBookMark(lstcategory);
                                adapter = new CategoryAdapter(getActivity(), lstcategory);
                                listView.setAdapter(adapter);
                                gridviewCategory.setAdapter(adapter);
                                if (!UtilFunction.isLandScape(getActivity())) {
                                    loadNativeAds();
                                } else {
                                    ViewGroup lnAdmob = fragment.findViewById(R.id.lnAdmob);
                                    AdsUtil.addAdMod(getActivity(), lnAdmob);
                                }
                            }


                        }
                        return false;
                    }
                }), mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until the first fetch completes. After that, each resume re-applies
        // bookmark state and redraws both views.
        if (adapter != null && lstcategory != null) {
            BookMarkDB bookMarkDB = new BookMarkDB(getActivity());
            bookMarkDB.setCategoryBookMark(lstcategory);
            adapter.setData(lstcategory);
            adapter.notifyDataSetChanged();
        }
    }

    private void loadNativeAds() {
        // Ads are skipped for pro users, when offline, or when ad rows are already in the list, so
        // a second load never adds a second batch.
        if (ReferenceControl.isProActive(getActivity())) {
            return;
        }
        if (!UtilFunction.isOnline(getActivity())) {
            return;
        }
        if (isHasNativeAds()) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(com.mivavo.library.R.string.admob_id_native_advanced));
        adLoader = builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        mNativeAds.add(unifiedNativeAd);
                        // Both the loaded and the failed callbacks insert only once the loader has
                        // stopped loading. Insertion therefore happens after the last of the
                        // requested ads resolves, using whatever ads succeeded.
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems();
                        }
                    }
                }).withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Log the failure and insert whatever ads have loaded so far.
                        Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
                                + " load another.");
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems();
                        }
                    }
                }).build();

        // Load the Native ads.

        Bundle extras = new Bundle();

        // The request is marked as not child-directed, carries an empty AdMob extras bundle, and
        // registers one test device id.
        AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(false)
                .addNetworkExtrasBundle(AdMobAdapter.class, extras).addTestDevice("CE9C474B07D232021C33F50F582DF686").build();
        adLoader.loadAds(adRequest, NUMBER_OF_ADS);
    }

    private void insertAdsInMenuItems() {
        if (mNativeAds.size() <= 0) {
            return;
        }
        // Spacing between ads is the category count divided by the ad count, plus one; the first
        // slot comes from Util.random(1, 3). With 10 categories, 4 ads and a start of 2, ads go in
        // at 2, 5, 8 and 11, each index counted in the list as it grows.
        int offset = (lstcategory.size() / mNativeAds.size()) + 1;
        int index = Util.random(1, 3);
        for (UnifiedNativeAd nativeAd : mNativeAds) {
            // Insert the next ad from the ArrayList into the menu items list.
            GeneralEntry item = new GeneralEntry();
            item.setType(Def.UNIFIED_NATIVE_AD_VIEW_TYPE);
            item.setUnifiedNativeAd(nativeAd);
            lstcategory.add(index, item);
            index = index + offset;
            // An index past the end is clamped to the last index, so that ad is inserted just
            // before the current last row.
            if (index > lstcategory.size() - 1) {
                index = lstcategory.size() - 1;
            }
            if (adapter != null) {
                adapter.setData(lstcategory);
                adapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * True when any row is already an ad; a null or empty list counts as having none.
     */
    private boolean isHasNativeAds() {
        if (lstcategory != null && lstcategory.size() != 0) {
            for (GeneralEntry g : lstcategory) {
                if (g.getType() == Def.UNIFIED_NATIVE_AD_VIEW_TYPE) {
                    return true;
                }
            }
        }
        return false;
    }
}
