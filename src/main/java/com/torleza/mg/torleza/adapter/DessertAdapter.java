/*
 * Shows a fixed list of desserts in a RecyclerView. The constructor builds the whole list once
 * from two string-array resources, and each bound row fills three text views with a dessert's
 * name, description and first letter.
 */
package com.torleza.mg.torleza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.model.Dessert;

import java.util.List;

public class DessertAdapter extends RecyclerView.Adapter<DessertAdapter.DessertVh> {
    /**
     * Assigned only in the constructor, so the item count stays fixed for the life of the adapter.
     */
    private List<Dessert> desserts;
    private Context context;

    public DessertAdapter(Context c) {
        context = c;
        // Names and descriptions come from two separate resource arrays and are handed together to
        // prepareDesserts, which returns the row list.
        desserts = Dessert.prepareDesserts(context.getResources().getStringArray(R.array.dessert_names), context.getResources().getStringArray(R.array.dessert_descriptions));
    }

    @Override
    public DessertVh onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dessert, parent, false);
        return new DessertVh(v);
    }

    @Override
    public void onBindViewHolder(final DessertVh holder, int position) {
        Dessert dessert = desserts.get(position);
        holder.mName.setText(dessert.getName());
        holder.mDescription.setText(dessert.getDescription());
        holder.mFirstLetter.setText(String.valueOf(dessert.getFirstLetter()));
    }

    @Override
    public int getItemCount() {
        return (desserts == null) ? 0 : desserts.size();
    }

    /**
     * Static holder that looks up the three text views once per inflated row, so binding only sets
     * text.
     */
    public static class DessertVh extends RecyclerView.ViewHolder {

        private TextView mName, mDescription, mFirstLetter;

        public DessertVh(View v) {
            super(v);
            mName = (TextView) v.findViewById(R.id.txt_name);
            mDescription = (TextView) v.findViewById(R.id.txt_desc);
            mFirstLetter = (TextView) v.findViewById(R.id.txt_firstletter);
        }
    }
}
