/*
 * Backs a searchable phrase list in which each row shows the phrase, its translation, an optional
 * pinyin line, a 0–5 star rating, a bookmark toggle, and buttons for sound and translation. Two
 * indices set from outside, posReminder and indexCurrent, pick which rows are drawn in the
 * highlight colour. Sound goes to the OnClickPhrase callback when one was given; otherwise
 * playSound plays a cached mp3 and falls back to text-to-speech. Tapping a row opens
 * PracticePhraseActivity with the current list and the position. Filtering searches the list given
 * to the constructor and replaces entries with the matches, so positions in getView and in every
 * callback refer to the filtered list.
 */
package com.mivavo.learningkorean.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import com.jalnotia.learnlanguages.R;
import com.mivavo.learningkorean.HomeActivity;
import com.mivavo.learningkorean.PracticePhraseActivity;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.controller.ReferenceControl;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.interfaceobject.OnClickPhrase;

import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.UtilStorage;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Locale;

public class PhraseAdapter extends BaseAdapter implements Filterable {

    ArrayList<GeneralEntry> entries;
    OnClickPhrase onclickPhrase;
    Context mContext;
    public Resources res;
    MediaPlayer mp;
    /**
     * A value of -1 means no row; getView compares each position against these two values to
     * choose the highlight colour.
     */
    int posReminder = -1;
    int indexCurrent = -1;

    public PhraseAdapter(Context context, ArrayList<GeneralEntry> data, OnClickPhrase _onclickPhrase) {
        mContext = context;
        this.entries = data;
        // Holds the unfiltered source for PhraseFilter. It starts as the same list object as
        // entries, and setData does not change it.
        this.lstfilter = data;
        onclickPhrase = _onclickPhrase;
    }

    public ArrayList<GeneralEntry> getEntries() {
        return entries;
    }

    public ArrayList<GeneralEntry> getData() {
        return entries;
    }

    /**
     * Replaces only the shown list; it does not notify, and the filter still searches lstfilter.
     */
    public void setData(ArrayList<GeneralEntry> entries) {
        this.entries = entries;
    }


    public int getPosReminder() {
        return posReminder;
    }

    public void setPosReminder(int posReminder) {
        this.posReminder = posReminder;
    }

    /**
     * There is no notifyDataSetChanged here, so the highlight moves only on the next rebind.
     */
    public void setIndexCurrent(int indexCurrent) {
        this.indexCurrent = indexCurrent;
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
        return entries.get(position).getId();
    }

    static class ViewHolder {
        TextView tvkorean, tvtranslate, tvPinyin;
        ImageView imgSound, img_fav, imgStar1, imgStar2, imgStar3, imgStar4, imgStar5;
        ImageButton imgTranslate;
        CircleButton icspeak;
        LinearLayout lnStar, lnItemPhrase;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_phrase,
                    null);
            holder = new ViewHolder();
            holder.tvkorean = convertView.findViewById(R.id.tvkorean);
            holder.tvtranslate = convertView.findViewById(R.id.tvtranslate);
            holder.tvPinyin = convertView.findViewById(R.id.tv_pinyin);
            holder.imgSound = convertView.findViewById(R.id.img_sound);
            holder.img_fav = convertView.findViewById(R.id.img_fav);
            holder.imgTranslate = convertView.findViewById(R.id.img_translate);
            holder.icspeak = convertView.findViewById(R.id.ic_speak);
            holder.lnItemPhrase = convertView.findViewById(R.id.ln_item_phrase);
            holder.lnStar = convertView.findViewById(R.id.ln_star);
            holder.imgStar1 = convertView.findViewById(R.id.img_star1);
            holder.imgStar2 = convertView.findViewById(R.id.img_star2);
            holder.imgStar3 = convertView.findViewById(R.id.img_star3);
            holder.imgStar4 = convertView.findViewById(R.id.img_star4);
            holder.imgStar5 = convertView.findViewById(R.id.img_star5);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // When a filter result has been published, entries is the match list, so position indexes
        // that list.
        final GeneralEntry entry = entries.get(position);
        holder.tvtranslate.setText(entry.getTranslate());
        holder.tvkorean.setText(entry.getKorean());
        // Null or empty pinyin hides the line with GONE so it takes no space; the other branch
        // sets VISIBLE again because a recycled view may have been hidden.
        if (entry.getPinyin() == null || entry.getPinyin().equals("")) {
            holder.tvPinyin.setVisibility(View.GONE);
        } else {
            holder.tvPinyin.setVisibility(View.VISIBLE);
            holder.tvPinyin.setText(entry.getPinyin());
        }

        if (entry.isShowTranslate()) {
            holder.imgTranslate.setVisibility(View.VISIBLE);
        } else {
            holder.imgTranslate.setVisibility(View.GONE);
        }

        // A row is highlighted when it equals either index. For example, with posReminder 3 and
        // indexCurrent -1, only row 3 gets the text_on colour.
        if (position != posReminder && position != indexCurrent) {
            holder.tvkorean.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.imgSound.setColorFilter(mContext.getResources().getColor(com.mivavo.library.R.color.text_white_color));
        } else {
            holder.tvkorean.setTextColor(mContext.getResources().getColor(R.color.text_on));
            holder.imgSound.setColorFilter(mContext.getResources().getColor(R.color.text_on));
        }
        // Stars fill from the left, so a value of 3 gives three on and two off, and any value
        // outside 1 to 5, including 0, shows all five off. Each case sets all five images because
        // a recycled view keeps the images of its previous row.
        switch (entry.getStar()) {
            case 1:
                holder.imgStar1.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar2.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar3.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar4.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                break;
            case 2:
                holder.imgStar1.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar2.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar3.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar4.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                break;
            case 3:
                holder.imgStar1.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar2.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar3.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar4.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                break;
            case 4:
                holder.imgStar1.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar2.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar3.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar4.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                break;
            case 5:
                holder.imgStar1.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar2.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar3.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar4.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                break;
            default:
                holder.imgStar1.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar2.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar3.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar4.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                break;
        }


        // Listeners are set again on each bind so that they capture this row's position and
        // holder.
        holder.img_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFav(holder.img_fav, position);
            }
        });


        holder.icspeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When present, the callback takes over playback entirely; otherwise the file name
                // is the entry's mp3 field plus ".mp3", so "abc" becomes "abc.mp3".
                if (onclickPhrase != null)
                    onclickPhrase.playSoundPhrase(position);
                else {
                    playSound(entries.get(position).getKorean(), entries.get(position).getMp3() + ".mp3");
                }
            }
        });

        holder.lnItemPhrase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSpeaking(position);
            }
        });

        holder.imgTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the adapter to be built with an Activity context; with any
                // other context this click throws ClassCastException.
                Util.translate((Activity) mContext, entry.getKorean(), ReferenceControl.getLanguageCodeLearning(mContext));
            }
        });


        // Sets the bookmark icon from the entry's remind flag on every bind, so a recycled view
        // never keeps another row's state.
        updateRemindUI(holder.img_fav, position);

        return convertView;
    }

    private void updateRemindUI(ImageView img_fav, int pos) {
        if (entries.get(pos).isRemind()) {
            img_fav.setImageResource(R.drawable.ic_favorate_on);
        } else {
            img_fav.setImageResource(R.drawable.ic_favorate_off);
        }
    }

    /**
     * Toggles the remind flag on the entry object and mirrors the change in BookMarkDB. Turning it
     * off removes the entry and turning it on adds a bookmark, each with a toast.
     */
    private void addFav(ImageView img_fav, int position) {
        BookMarkDB favDB = new BookMarkDB(mContext);
        if (entries.get(position).isRemind()) {
            entries.get(position).setRemind(false);
            favDB.removeRemindEntry(entries.get(position));
            Toast.makeText(mContext, R.string.delete_remind, Toast.LENGTH_LONG).show();
        } else {
            entries.get(position).setRemind(true);
            favDB.addBookmarkEntry(entries.get(position));
            Toast.makeText(mContext, R.string.add_remind_sucessful, Toast.LENGTH_LONG).show();
        }
        // notifyDataSetChanged rebinds every row, and updateRemindUI changes the tapped icon right
        // away as well.
        notifyDataSetChanged();
        updateRemindUI(img_fav, position);
    }

    PhraseFilter phrasefilter = new PhraseFilter();


    @Override
    public Filter getFilter() {
        return phrasefilter;
    }

    /**
     * A single MediaPlayer is kept in mp across calls: it is reset if it exists and created
     * otherwise.
     */
    protected boolean playSound(String text2Speak, String fileNameMp3) {
        if (mp != null) {
            mp.reset();
        } else {
            mp = new MediaPlayer();
        }
        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = new MediaPlayer();
            }
            // The audio folder is taken from the first entry for every phrase. With an empty list
            // this line throws, and the catch falls back to text-to-speech.
            File fWeb = UtilStorage.getCacheFile(mContext, "jalnotia.learnlanguages" + File.separator + entries.get(0).getSdcardAudioFolder(mContext), fileNameMp3);
            // If no cached file is found, no data source is set, so prepare throws and the catch
            // speaks the text instead.
            if (fWeb != null) {
                try (FileInputStream fis = new FileInputStream(fWeb)) {
                    mp.setDataSource(fis.getFD());
                }
            }
            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            mp.start();
            // Returns true only when playback started; false means text-to-speech was used
            // instead.
            return true;
        } catch (Exception ex) {
            // fall back to text-to-speech when the audio file can't be played
            HomeActivity.speakLanguageLocale(mContext, text2Speak);
        }
        return false;
    }

    /**
     * Passes the whole shown list (the filtered one if a filter is active) with the tapped index,
     * so the practice screen opens on the same phrase.
     */
    protected void startSpeaking(int positionEntrySelected) {
        Intent intent = new Intent(mContext, PracticePhraseActivity.class);
        intent.putExtra("EXTRA_PHRASE_LIST_DATA", entries);
        intent.putExtra("EXTRA_POSITION_PHRASE_ENTRY", positionEntrySelected);
        mContext.startActivity(intent);
    }

    private ArrayList<GeneralEntry> lstfilter;

    /**
     * Follows Filter's threading: performFiltering runs on a worker thread and publishResults on
     * the UI thread, so entries is only swapped on the UI thread.
     */
    private class PhraseFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Matching is a case-insensitive substring test in the default locale, so an empty
            // constraint matches every entry.
            String constraint = charSequence.toString().toLowerCase(Locale.getDefault());
            FilterResults results = new FilterResults();
            ArrayList<GeneralEntry> filter = new ArrayList<>();
            for (int i = 0; i < lstfilter.size(); i++) {
                // Builds one searchable text per entry. For example, a phrase "A" with translation
                // "hello" gives "A hello", which the constraint "ell" matches.
                String text = lstfilter.get(i).getKorean() + " " + lstfilter.get(i).getTranslate();
                // When UtilLanguage.isVietnamese returns true, the getVi_ text is searched as
                // well.
                if (UtilLanguage.isVietnamese(mContext)) {
                    text += " " + lstfilter.get(i).getVi_();
                }
                if (text.toLowerCase(Locale.getDefault()).contains(constraint)) {
                    filter.add(lstfilter.get(i));
                }
            }
            results.count = filter.size();
            results.values = filter;
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Replaces only entries and leaves lstfilter intact, so a later, broader query can
            // bring filtered-out entries back.
            entries = (ArrayList<GeneralEntry>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
