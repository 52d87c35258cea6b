/*
 * Lists strings in a RecyclerView, each row showing the string as its title beside a round badge
 * drawn from its first character. The badge color is picked at random from the Material palette on
 * every bind, and the data list passed to the constructor is kept by reference, not copied.
 */
package com.torleza.mg.torleza.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.torleza.mg.torleza.R;

import java.util.List;

public class GmailAdapter extends RecyclerView.Adapter<GmailAdapter.GmailVH> {
    Context context;
    String letter;
    List<String>dataList;

    ColorGenerator generator = ColorGenerator.MATERIAL;

    public GmailAdapter(Context context, List<String> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public GmailVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gmail_list_item,parent,false);

        return new GmailVH(view);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull GmailVH holder, int position) {

        holder.title.setText(dataList.get(position));
        // Each item must be non-empty, since charAt(0) on an empty string throws. The letter field
        // is overwritten on every bind and only used within this call.
        letter = String.valueOf(dataList.get(position).charAt(0));

        // Because getRandomColor is called per bind, a row rebound after scrolling can show a
        // different badge color for the same text.
        TextDrawable drawable = TextDrawable.builder().buildRound(letter, generator.getRandomColor());
        holder.letter.setImageDrawable(drawable);

    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return(dataList == null) ? 0 : dataList.size();
    }

    class GmailVH extends RecyclerView.ViewHolder {

        ImageView letter;
        TextView title;

        public GmailVH(@NonNull View itemView) {
            super(itemView);
            letter = (ImageView) itemView.findViewById(R.id.gmailitem_letter);
            title = (TextView) itemView.findViewById(R.id.gmailitem_title);        }
    }
}
