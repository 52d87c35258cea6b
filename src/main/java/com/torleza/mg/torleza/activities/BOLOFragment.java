/*
 * Opens the local database when the view is created, runs one query over the BOLO table and binds
 * the cursor to the list through a SimpleCursorAdapter. Text columns use the adapter's default
 * binding, and a view binder turns the boloID column into a picture from the project URL. The
 * cursor lives as long as the view.
 */
package com.torleza.mg.torleza.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.fragment.app.Fragment;

import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.util.VLLClass;

/**
 * The BOLO list ("be on the lookout") VisitorsFragment opens: every row of the local BOLO table
 * with its name, vehicle, description, notes and the picture under graphics/bolo/.
 */
public class BOLOFragment extends Fragment {

    private VLLClass myVllMobile = new VLLClass();
    private Cursor cursor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bolo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        VLLClass.ModuloActivo = "BOLOFragment";
        myVllMobile.miact = getActivity();

        myVllMobile.opendb();
        // boloID is read twice: once as _id, which SimpleCursorAdapter needs, and once under its
        // own name for the picture. The trim drops the joining space when one part is empty, so ''
        // and 'Red van' give 'Red van'.
        cursor = myVllMobile.db2.rawQuery("select boloID as _id, name, trim(vehicle || ' ' || vehicleDescription) as vehicle, description, notes, boloID from BOLO order by name", null);

        SimpleCursorAdapter adapter = new SimpleCursorAdapter(getContext(), R.layout.list_bolo, cursor,
                new String[]{"name", "vehicle", "description", "notes", "boloID"},
                new int[]{R.id.txtBoloName, R.id.txtBoloVehicle, R.id.txtBoloDescription, R.id.txtBoloNotes, R.id.imgBoloRow}, 0);
        adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View v, Cursor c, int columnIndex) {
                // Returning true means the picture is bound here; false lets the adapter set the
                // text. A boloID of 42 loads PROJECT_URL followed directly by
                // graphics/bolo/42.jpg.
                if (v.getId() == R.id.imgBoloRow) {
                    ((ImageView) v).setImageBitmap(VLLClass.getBitmapFromURL(
                            String.format("%sgraphics/bolo/%s.jpg", VLLClass.PROJECT_URL, c.getString(columnIndex))));
                    return true;
                }
                return false;
            }
        });
        ((ListView) view.findViewById(R.id.lvbolo)).setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        // The adapter reads from this cursor, so it is closed when the view is destroyed. Setting
        // it to null stops a later call from closing it a second time.
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        super.onDestroyView();
    }
}
