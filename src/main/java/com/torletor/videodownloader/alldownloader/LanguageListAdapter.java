/*
 * Binds the activity's language list to rows. Each row keeps its position as its view tag, so one
 * shared LanguageClickListener can tell which language was tapped. The checked state lives in the
 * models, not in the radio buttons, so a change only shows once the adapter is notified.
 */
package com.torletor.videodownloader.alldownloader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torletor.videodownloader.alldownloader.Activity.LanguageActivity;
import com.torletor.videodownloader.alldownloader.Model.LangModel;

import java.util.ArrayList;

/**
 * The language list: each row shows the flag, the name, the name in its own language and whether
 * it is the checked one. A tap on a row goes to the click listener.
 */
public class LanguageListAdapter extends RecyclerView.Adapter<LanguageListAdapter.LanguageHolder> {
    public final LanguageActivity activity;
    public final ArrayList<LangModel> languages;
    public final LanguageClickListener clickListener;

    public LanguageListAdapter(LanguageActivity activity, ArrayList<LangModel> languages, LanguageClickListener clickListener) {
        this.activity = activity;
        this.languages = languages;
        this.clickListener = clickListener;
    }

    @Override
    public LanguageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LanguageHolder(LayoutInflater.from(activity).inflate(R.layout.row_language, parent, false));
    }

    @Override
    public void onBindViewHolder(LanguageHolder holder, int position) {
        LangModel model = languages.get(position);
        holder.flag.setImageResource(model.getFlags());
        holder.name.setText(model.getName());
        holder.nativeName.setText(model.getStrLang());
        // This is set on every bind, so a recycled row never keeps the previous row's check.
        holder.check.setChecked(model.isCheck());
        // The listener casts this tag to Integer to find the tapped language. It holds the
        // position at bind time, so rows must be bound again after items move.
        holder.itemView.setTag(position);
        // The same listener instance serves every row.
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public static class LanguageHolder extends RecyclerView.ViewHolder {
        public final ImageView flag;
        public final TextView name;
        public final TextView nativeName;
        public final RadioButton check;

        public LanguageHolder(View itemView) {
            super(itemView);
            flag = itemView.findViewById(R.id.img_flag);
            name = itemView.findViewById(R.id.txt_lang_name);
            nativeName = itemView.findViewById(R.id.txt_lang_native);
            check = itemView.findViewById(R.id.radio_lang);
        }
    }
}
