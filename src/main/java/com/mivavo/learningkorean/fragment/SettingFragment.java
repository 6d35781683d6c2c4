package com.mivavo.learningkorean.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotia.learnlanguages.R;
import com.mivavo.learningkorean.HomeActivity;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.controller.ReferenceControl;

/**
 * Settings: the language to learn and the interval of the favourite reminder.
 */
public class SettingFragment extends Fragment {

    /**
     * Reminder intervals offered, in half hours (30 min up to 24 h).
     */
    static final int[] INTERVALS_HALF_HOUR = {1, 2, 4, 8, 16, 48};

    TextView tvLanguage;
    TextView tvReminder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_setting, container, false);
        tvLanguage = fragment.findViewById(R.id.tv_setting_language);
        tvReminder = fragment.findViewById(R.id.tv_setting_reminder);
        updateUI();

        fragment.findViewById(R.id.ln_setting_language).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseLanguageLearning(getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateUI();
                        // Home is started again in place of the old one, so it reads the new language.
                        startActivity(new Intent(getActivity(), HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                }, true);
            }
        });
        fragment.findViewById(R.id.ln_setting_reminder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseIntervalReminder();
            }
        });
        return fragment;
    }

    private void updateUI() {
        tvLanguage.setText(Util.getLanguageLearning(getActivity()));
        tvReminder.setText(getIntervalLabel(getActivity(),
                mivavo.lib.controler.ReferenceControl.getIntervalHaftHourReminder(getActivity())));
    }

    /**
     * "30 min", "1 h", "2 h" ... for a number of half hours (an odd number is shown in minutes).
     */
    static String getIntervalLabel(Context context, int halfHours) {
        if (halfHours % 2 != 0) {
            return context.getString(R.string.reminder_minutes, halfHours * 30);
        }
        return context.getString(R.string.reminder_hours, halfHours / 2);
    }

    /**
     * Single choice of the reminder interval. The choice is saved in the library's settings, which
     * Util.setAlarmLearnWordFav reads when it sets the alarm again.
     */
    private void chooseIntervalReminder() {
        final Activity activity = getActivity();
        int current = mivavo.lib.controler.ReferenceControl.getIntervalHaftHourReminder(activity);
        String[] labels = new String[INTERVALS_HALF_HOUR.length];
        int checked = -1;
        for (int i = 0; i < INTERVALS_HALF_HOUR.length; i++) {
            labels[i] = getIntervalLabel(activity, INTERVALS_HALF_HOUR[i]);
            if (INTERVALS_HALF_HOUR[i] == current) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.setting_reminder)
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mivavo.lib.controler.ReferenceControl.setIntervalHaftHourReminder(activity, INTERVALS_HALF_HOUR[which]);
                        Util.setAlarmLearnWordFav(activity);
                        dialog.dismiss();
                        updateUI();
                    }
                })
                .show();
    }

    /**
     * Lists the names of language_learning_array ("Name, code") with the current learning language
     * checked. A choice saves its code, closes the dialog and calls the listener (with a null view).
     *
     * @param cancelable whether back / a tap outside may close the dialog without a choice
     */
    public static void chooseLanguageLearning(final Activity activity, final View.OnClickListener listener, boolean cancelable) {
        String[] languages = activity.getResources().getStringArray(R.array.language_learning_array);
        String[] names = new String[languages.length];
        final String[] codes = new String[languages.length];
        String current = ReferenceControl.getLanguageCodeLearning(activity);
        int checked = -1;
        for (int i = 0; i < languages.length; i++) {
            String[] temp = languages[i].split(",");
            names[i] = temp[0].trim();
            codes[i] = temp.length > 1 ? temp[1].trim() : "";
            if (codes[i].equals(current)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.choose_language_learning)
                .setCancelable(cancelable)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ReferenceControl.setLanguageCodeLearning(activity, codes[which]);
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onClick(null);
                        }
                    }
                })
                .show();
    }
}
