/*
 * Backs a RecyclerView in one of two modes chosen by the constructor: a home list read from the
 * shared cursor myrsinfo, or a plain list of strings. In home mode setHomeActivitiesList copies
 * six columns of each cursor row into six static parallel lists, which onBindViewHolder reads by
 * position to fill the title, two subtitles, a 12-hour date, a status check badge and a courier
 * logo. The lists are static, so every home-mode instance shares them and each new one refills
 * them. Row clicks go from the holder to an optional listener with the row's adapter position.
 */
package com.torleza.mg.torleza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.util.VLLClass;

import java.util.ArrayList;
import java.util.List;

import static com.torleza.mg.torleza.util.VLLClass.myrsinfo;

public class SimpleRecyclerAdapter extends RecyclerView.Adapter<SimpleRecyclerAdapter.VersionViewHolder>
{
    private VLLClass myVllMobile = new VLLClass();
    /**
     * Six static parallel lists filled from the same cursor row at the same index; every adapter
     * instance shares them, so a refill by one home-mode instance changes what any other reads.
     */
    public static List<String> homeActivitiesList = new ArrayList<String>();
    public static List<String> homeActivitiesSubList = new ArrayList<String>();
    public static List<String> homeActivitiesSubList2 = new ArrayList<String>();
    public static List<String> homeActivitiesSubList3 = new ArrayList<String>();
    public static List<String> homeActivitiesIcon = new ArrayList<String>();
    public static List<String> homeActivitiesStatus = new ArrayList<String>();
    List<String> versionModels;
    Context context;
    /**
     * Chooses the data source for binding and counting and whether the holder hides subTitle; true
     * by default, set false only by the list constructor.
     */
    Boolean isHomeList = true;
    OnItemClickListener clickListener;

    //Constructor
    public SimpleRecyclerAdapter(Context context) {
        this.context = context;

        // get home list of pendings trakcings in offline mode
        setHomeActivitiesList(context);

    }

    /**
     * Plain-list mode stores the given list by reference and never touches the shared static lists
     * or the cursor.
     */
    public SimpleRecyclerAdapter(List<String> dataList) {
        this.isHomeList = false;
        this.versionModels = dataList;
    }

    public  void setHomeActivitiesList(Context context) {

        // Clearing first lets repeated calls rebuild the lists rather than append duplicate rows.
        homeActivitiesList.clear();
        homeActivitiesSubList.clear();
        homeActivitiesSubList2.clear();
        homeActivitiesSubList3.clear();
        homeActivitiesIcon.clear();
        homeActivitiesStatus.clear();

        // Walks the static cursor myrsinfo from moveToFirst, so its earlier position does not
        // matter; an empty cursor leaves all six lists empty and the home list shows no rows.
        if (myrsinfo.getCount() > 0) {
            // content available on Offline Mode
            if (myrsinfo.moveToFirst()) {
                do {
                    // All six columns are read and appended for each row in the same step, which
                    // keeps the lists index-aligned for onBindViewHolder.
                    homeActivitiesList.add((myrsinfo.getString(myrsinfo.getColumnIndex("_id"))));
                    homeActivitiesSubList.add((myrsinfo.getString(myrsinfo.getColumnIndex("tracking"))));
                    homeActivitiesSubList2.add((myrsinfo.getString(myrsinfo.getColumnIndex("PkgFullname"))));
                    homeActivitiesSubList3.add((myrsinfo.getString(myrsinfo.getColumnIndex("date"))));
                    homeActivitiesIcon.add((myrsinfo.getString(myrsinfo.getColumnIndex("courierId"))));
                    homeActivitiesStatus.add((myrsinfo.getString(myrsinfo.getColumnIndex("status"))));

                } while (myrsinfo.moveToNext());
            }
        }
    }

    @Override
    public VersionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerlist_item, parent, false);

        return new VersionViewHolder(view);

    }

    @Override
    public void onBindViewHolder(VersionViewHolder holder, int position) {

        if(isHomeList){
            holder.title.setText(homeActivitiesList.get(position));
            holder.subTitle.setText(homeActivitiesSubList.get(position));
            holder.subTitle2.setText(homeActivitiesSubList2.get(position));
            // The date string is cut at fixed positions in a "yyyy-MM-dd HH:mm" layout: year 0-4,
            // month 5-7, day 8-10, hour 11-13, minute 14-16, so it must be at least 16 characters
            // long.
            String dateTime = homeActivitiesSubList3.get(position);
            String time24hour = dateTime.substring(11,13);
            // Converts to MM/dd/yyyy hh:mm AM/PM. Example "2020-03-05 14:07" gives "03/05/2020
            // 02:07 PM"; hour 12 stays 12 PM, and hour 00 shows as 12 AM.
            String time = ((Double.valueOf(dateTime.substring(11,13)) >= 12)?
                    (Double.valueOf(dateTime.substring(11,13)) == 12 ? (dateTime.substring(5,7) + "/" + dateTime.substring(8,10) + "/" + dateTime.substring(0,4) + " " + String.format("%02d",Integer.valueOf(dateTime.substring(11,13))) + ":" + dateTime.substring(14,16) + " " + "PM"):
                    (dateTime.substring(5,7) + "/" + dateTime.substring(8,10) + "/" + dateTime.substring(0,4) + " " + String.format("%02d",(Integer.valueOf(dateTime.substring(11,13)) -12)) + ":" + dateTime.substring(14,16) + " " + "PM")):
                    (dateTime.substring(5,7) + "/" + dateTime.substring(8,10) + "/" + dateTime.substring(0,4) + " " + String.format("%02d",(Integer.valueOf(dateTime.substring(11,13)) == 0 ? 12 : Integer.valueOf(dateTime.substring(11,13)))) + ":" + dateTime.substring(14,16) + " " + "AM"));

            // check badge
            if(homeActivitiesStatus.get(position).equals("0")){
                // Only the exact status "0" hides the check badge; any other value shows it.
                holder.imgCheck.setVisibility(View.GONE);
            } else {
                holder.imgCheck.setVisibility(View.VISIBLE);
            }
            holder.subTitle3.setText(time);
            // Courier id strings "1" to "4" and "15" pick a logo; the default branch, though
            // written first, runs only when no case matches and shows the generic box.
            switch (homeActivitiesIcon.get(position)) {

                default: {
                    holder.imgLogo.setImageResource(R.drawable.ic_box_taped); // Other
                    break;
                }
                case "1": {
                    holder.imgLogo.setImageResource(R.drawable.ic_fedex); // FEDEX
                    break;
                }
                case "2": {
                    holder.imgLogo.setImageResource(R.drawable.ic_dhl); //DHL
                    break;
                }
                case "3": {
                    holder.imgLogo.setImageResource(R.drawable.ic_ups); //UPS
                    break;
                }
                case "4": {
                    holder.imgLogo.setImageResource(R.drawable.ic_usps); //USPS
                    break;
                }
                case "15": {
                    holder.imgLogo.setImageResource(R.drawable.ic_amazon); //Amazon
                    break;
                }
            }
            if (homeActivitiesIcon.get(position).equals("1")) {
            }
        }else{
            // Plain mode sets only the title; the other views keep their layout state.
            holder.title.setText(versionModels.get(position));
        }


    }

    @Override
    public int getItemCount() {
        // The count follows the same mode flag as binding, so both read the same list; a null list
        // reports zero.
        if(isHomeList){
            return (homeActivitiesList != null) ? homeActivitiesList.size() : 0;
        }else{
            return (versionModels != null) ? versionModels.size() : 0;
        }


    }
    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    /**
     * The listener is only stored; onClick skips the call while it is unset.
     */
    public void SetOnItemClickListener(OnItemClickListener clickListener){
        this.clickListener = clickListener;
    }

    /**
     * Inner class, so each holder reads its own adapter's isHomeList and clickListener.
     */
    class VersionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        CardView cardItemLayout;

        ImageView imgLogo, imgCheck;
        TextView title;
        TextView subTitle;
        TextView subTitle2;
        TextView subTitle3;
        public VersionViewHolder(View itemView) {
            super(itemView);
            cardItemLayout = (CardView) itemView.findViewById(R.id.cardlist_item);
            title = (TextView) itemView.findViewById(R.id.listitem_name);
            subTitle = (TextView) itemView.findViewById(R.id.listitem_subname);
            subTitle2 = (TextView) itemView.findViewById(R.id.listitem_subname2);
            subTitle3 = (TextView) itemView.findViewById(R.id.listitem_subname3);
            imgLogo = (ImageView) itemView.findViewById(R.id.imgLogo);
            imgCheck = (ImageView) itemView.findViewById(R.id.imgcheck);
            // The holder itself handles the row click, registered once when the view is created.
            itemView.setOnClickListener(this);

            // Hidden once at creation; plain-mode binding never shows it again.
            if(!isHomeList){
                subTitle.setVisibility(View.GONE);
            }

        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
                // removed or data changes are pending, and it is passed to the listener unchanged.
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
