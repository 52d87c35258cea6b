/*
 * Checks that GmailAdapter binds each title from the given list to a row. It also draws, in the
 * row's letter image, a round badge that holds the title's first letter. The badge drawable is
 * drawn onto a 40 by 40 bitmap, so Robolectric's ShadowCanvas records the circle and text calls
 * for the asserts.
 */
package com.torleza.mg.torleza.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torleza.mg.torleza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GmailAdapterTest {

    @Test
    public void bindsEachTitleWithItsFirstLetterInARoundBadge() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> titles = Arrays.asList("Welcome to the building", "Package at the desk");

        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new GmailAdapter(context, titles));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);

        assertEquals(titles.size(), list.getChildCount());
        for (int i = 0; i < titles.size(); i++) {
            View row = list.getChildAt(i);
            assertEquals(titles.get(i), ((TextView) row.findViewById(R.id.gmailitem_title)).getText().toString());

            Drawable letter = ((ImageView) row.findViewById(R.id.gmailitem_letter)).getDrawable();
            // With bounds of 40 by 40, a circle that fills them has radius 40 / 2 = 20, the value
            // asserted below within 0.01.
            Canvas canvas = new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
            letter.setBounds(0, 0, 40, 40);
            letter.draw(canvas);
            ShadowCanvas drawn = shadowOf(canvas);
            // Exactly one circle must be drawn. Its paint must not be white, or the white letter
            // drawn on it could not be seen.
            assertEquals(1, drawn.getCirclePaintHistoryCount());
            assertEquals(20f, drawn.getDrawnCircle(0).radius, 0.01f);
            assertNotEquals(Color.WHITE, drawn.getDrawnCircle(0).paint.getColor());
            // The text event holds the title's first character, for example "W" for "Welcome to
            // the building", painted white.
            assertEquals(titles.get(i).substring(0, 1), drawn.getDrawnTextEvent(0).text);
            assertEquals(Color.WHITE, drawn.getDrawnTextEvent(0).paint.getColor());
        }
    }
}
