package com.mivavo.learningkorean.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotia.learnlanguages.R;
import com.mivavo.learningkorean.PharseBookActivity;
import com.mivavo.learningkorean.TestActivity;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Categories of the home screen (list and grid): image, title, saved star and test score.
 * A row opens the category's phrase book, its quiz control the category's test. Rows of type
 * Def.UNIFIED_NATIVE_AD_VIEW_TYPE are ad places and are drawn as empty rows.
 */
public class CategoryAdapter extends BaseAdapter {

    ArrayList<GeneralEntry> entries;
    Context mContext;
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.bg_category_placeholder)
            .showImageOnLoading(R.drawable.bg_category_placeholder)
            .showImageForEmptyUri(R.drawable.bg_category_placeholder)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    public CategoryAdapter(Context context, ArrayList<GeneralEntry> data) {
        mContext = context;
        this.entries = data;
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
        return entries.get(position).getId();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * 1 for an ad place, 0 for a category.
     */
    @Override
    public int getItemViewType(int position) {
        return entries.get(position).getType() == Def.UNIFIED_NATIVE_AD_VIEW_TYPE ? 1 : 0;
    }

    static class ViewHolder {
        LinearLayout itemCategory, lnQuiz;
        ImageView imgCategory;
        ImageView[] imgStars;
        TextView tvTitle, tvScore;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Ad places get a plain empty row; the ad stand-in loads no ad to show in it.
        if (getItemViewType(position) == 1) {
            return convertView != null ? convertView : new View(mContext);
        }

        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_category, parent, false);
            holder = new ViewHolder();
            holder.itemCategory = convertView.findViewById(R.id.item_category);
            holder.lnQuiz = convertView.findViewById(R.id.ln_quiz);
            holder.imgCategory = convertView.findViewById(R.id.img_category);
            holder.tvTitle = convertView.findViewById(R.id.tv_category_title);
            holder.tvScore = convertView.findViewById(R.id.tv_score);
            holder.imgStars = new ImageView[]{
                    convertView.findViewById(R.id.img_star1),
                    convertView.findViewById(R.id.img_star2),
                    convertView.findViewById(R.id.img_star3),
                    convertView.findViewById(R.id.img_star4),
                    convertView.findViewById(R.id.img_star5)};
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GeneralEntry entry = entries.get(position);

        // The translated title is preferred, as in the phrase book's header.
        if (!TextUtils.isEmpty(entry.getTranslate())) {
            holder.tvTitle.setText(entry.getTranslate());
        } else {
            holder.tvTitle.setText(entry.getTitle());
        }

        // The loader is set up by the activities' initImageLoader; until then the placeholder stays.
        holder.imgCategory.setImageResource(R.drawable.bg_category_placeholder);
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(entry.getUrlImage(mContext), holder.imgCategory, options);
        }

        // A star of n lights the first n icons; 0 or anything out of 1..5 lights none.
        for (int i = 0; i < holder.imgStars.length; i++) {
            holder.imgStars[i].setImageResource(i < entry.getStar() && entry.getStar() <= 5
                    ? com.mivavo.library.R.drawable.ic_star_on : com.mivavo.library.R.drawable.ic_star_off);
        }
        holder.tvScore.setText(entry.getPercent() + "%");

        holder.itemCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(PharseBookActivity.class, entry);
            }
        });
        holder.lnQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(TestActivity.class, entry);
            }
        });
        return convertView;
    }

    private void open(Class<?> activity, GeneralEntry entry) {
        Intent intent = new Intent(mContext, activity);
        intent.putExtra(Def.EXTRA_CATEFORY_ENTRY, entry);
        mContext.startActivity(intent);
    }
}
