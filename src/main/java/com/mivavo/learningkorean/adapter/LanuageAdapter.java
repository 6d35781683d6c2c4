/*
 * Backs a list of language rows: each row shows the entry's language name, an image loaded from a
 * URL built from its language code, and a tick that is on only when that code equals the
 * learning-language code stored through ReferenceControl. Tapping a row stores its code as the new
 * learning language and calls notifyDataSetChanged, so every visible row rebinds and the tick
 * moves to the tapped row. The adapter holds the caller's list by reference, and setData swaps it
 * without notifying.
 */
package com.mivavo.learningkorean.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotia.learnlanguages.R;
import com.mivavo.learningkorean.SelectLanguageLearningActivity;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.controller.ReferenceControl;
import com.mivavo.learningkorean.entry.GeneralEntry;

import java.util.ArrayList;

public class LanuageAdapter extends BaseAdapter {

    ArrayList<GeneralEntry> entries = new ArrayList<>();

    Context mContext;
    public Resources res;

    public LanuageAdapter(Context context, ArrayList<GeneralEntry> data) {
        mContext = context;
        // Replaces the empty list from the field initializer; the caller's list is held, not
        // copied, so changes made to it appear on the next rebind.
        this.entries = data;
    }

    public ArrayList<GeneralEntry> getData() {
        return entries;
    }

    public void setData(ArrayList<GeneralEntry> entries) {
        this.entries = entries;
    }


    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Row ids come from the entries themselves, not from the position.
        return entries.get(position).getId();
    }

    static class ViewHolder {
        LinearLayout itemLanguage;
        TextView tvLanguage;
        ImageView imgLanguage, imgTick;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only a fresh view is inflated and given a holder; a recycled view gets its holder back
        // from its tag, which is why the tag is set here.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_language,
                    null);
            holder = new ViewHolder();
            holder.itemLanguage = convertView.findViewById(R.id.item_general);
            holder.tvLanguage = convertView.findViewById(R.id.tv_language);
            holder.imgLanguage = convertView.findViewById(R.id.img_language);
            holder.imgTick = convertView.findViewById(R.id.img_tick);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GeneralEntry entry = entries.get(position);

        holder.tvLanguage.setText(entry.getLanguageLearning());

        // Any exception while building the URL or showing the image is swallowed, leaving the
        // image view as it was.
        try {
            SelectLanguageLearningActivity.mDisplayImage(Def.getUrlImageLanguage(mContext, entry.getLangCode()), holder.imgLanguage);
        } catch (Exception e) {

        }

        // The stored code is read again on every bind, so a change made by the click handler below
        // shows once notifyDataSetChanged rebinds the rows.
        if (entry.getLangCode().equals(ReferenceControl.getLanguageCodeLearning(mContext))) {
            holder.imgTick.setImageResource(R.drawable.ic_tick_on);
        } else {
            holder.imgTick.setImageResource(R.drawable.ic_tick_off);
        }

        // A new listener is set on each bind so that it captures this row's entry and not one from
        // an earlier use of a recycled view.
        holder.itemLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReferenceControl.setLanguageCodeLearning(mContext, entry.getLangCode());
                notifyDataSetChanged();
            }
        });


        return convertView;
    }
}
