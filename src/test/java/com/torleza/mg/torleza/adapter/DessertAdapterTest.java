/*
 * Checks that DessertAdapter, given only a Context, shows one row for each entry of the
 * dessert_names resource array. Each row must show that name, the description at the same index,
 * and the name's first character. The test lays out a RecyclerView tall enough for every row to
 * become a child, then compares row i with index i of both arrays.
 */
package com.torleza.mg.torleza.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torleza.mg.torleza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DessertAdapterTest {

    @Test
    public void bindsEachDessertsNameDescriptionAndFirstLetter() {
        Context context = RuntimeEnvironment.getApplication();
        String[] names = context.getResources().getStringArray(R.array.dessert_names);
        String[] descriptions = context.getResources().getStringArray(R.array.dessert_descriptions);

        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new DessertAdapter(context));
        // A RecyclerView has no child rows until it is measured and laid out. The 4000-pixel
        // height must fit every row, or the child count check fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);

        assertEquals(names.length, list.getAdapter().getItemCount());
        assertEquals(names.length, list.getChildCount());
        for (int i = 0; i < names.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(names[i], text(row, R.id.txt_name));
            assertEquals(descriptions[i], text(row, R.id.txt_desc));
            // substring(0, 1) takes the first character of the name; an empty name would throw
            // here.
            assertEquals(names[i].substring(0, 1), text(row, R.id.txt_firstletter));
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
