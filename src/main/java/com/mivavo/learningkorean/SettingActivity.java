/*
 * Hosts SettingFragment under a title bar that shows the settings label followed by the installed
 * version name, with a back button that closes the screen.
 */
package com.mivavo.learningkorean;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivavo.learningkorean.fragment.SettingFragment;
import com.mivavo.library.R;
import com.mivavo.learningkorean.common.Util;

import mivavo.lib.base.BaseActivity;
import mivavo.lib.common.UtilLanguage;

public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLanguage.updateLanguage(this);
        Util.changeSystemStatusBar(R.color.main_jalnotia, this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(com.jalnotia.learnlanguages.R.layout.activity_general_fragment);

        // If looking up this app's own package throws NameNotFoundException, the title falls back
        // to the settings label without a version.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            TextView tvTitle =  findViewById(com.jalnotia.learnlanguages.R.id.tv_title);
            tvTitle.setText(getString(R.string.menu_setting) + " - " + getString(R.string.version) + " " + version);
        } catch (PackageManager.NameNotFoundException e) {
            TextView tvTitle =  findViewById(com.jalnotia.learnlanguages.R.id.tv_title);
            tvTitle.setText(R.string.menu_setting);
        }
        findViewById(com.jalnotia.learnlanguages.R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SettingFragment settingFragment = new SettingFragment();
        changeFragment(settingFragment);
    }


    /**
     * Replaces whatever is in main_fragment with a plain commit, so it has to run before the
     * activity saves its state, as it does from onCreate.
     */
    private void changeFragment(Fragment fragment) {
        final FragmentManager fragmentManager = getFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(com.jalnotia.learnlanguages.R.id.main_fragment, fragment, "fragment").setTransitionStyle(4099).commit();
    }

}
