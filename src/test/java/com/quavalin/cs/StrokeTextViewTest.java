/*
 * Robolectric tests for StrokeTextView's outline, which it keeps as a second TextView in the
 * private field borderText. The first test lays the view out at 400×80 and draws it into a bitmap
 * canvas. It then checks that the text is drawn twice and that the outline view has the
 * strokeColor resource, STROKE style and the same text. The second test checks that setStrokeColor
 * and setStrokeWidth reach the outline view.
 */
package com.quavalin.cs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class StrokeTextViewTest {
    @Test
    public void draw_outlineInStrokeColorThenFill() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StrokeTextView view = new StrokeTextView(activity);
        view.setText("检查版本信息中");
        // Exact 400×80 specs plus layout give the view a fixed size before draw; without them it
        // would have zero size.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 80);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 80, Bitmap.Config.ARGB_8888));

        view.draw(canvas);

        // The text is drawn twice: first by the outline copy, then by the view itself.
        assertEquals(2, shadowOf(canvas).getTextHistoryCount());
        // borderText is reached by reflection, so renaming that field breaks this test only at run
        // time, with NoSuchFieldException.
        Field field = StrokeTextView.class.getDeclaredField("borderText");
        field.setAccessible(true);
        TextView outline = (TextView) field.get(view);
        // Looks up the app's strokeColor color by name. A missing resource gives id 0, and
        // getColor then throws Resources.NotFoundException.
        int strokeColor = activity.getColor(activity.getResources().getIdentifier("strokeColor", "color", activity.getPackageName()));
        assertEquals(strokeColor, outline.getCurrentTextColor());
        assertEquals(Paint.Style.STROKE, outline.getPaint().getStyle());
        assertEquals("检查版本信息中", outline.getText().toString());
    }

    @Test
    public void setStroke_changesTheDrawnOutline() throws Exception {
        StrokeTextView view = new StrokeTextView(Robolectric.buildActivity(Activity.class).setup().get());
        view.setStrokeColor(Color.RED);
        view.setStrokeWidth(9);
        Field field = StrokeTextView.class.getDeclaredField("borderText");
        field.setAccessible(true);
        TextView outline = (TextView) field.get(view);
        assertEquals(Color.RED, outline.getCurrentTextColor());
        // The delta is 0 because the width 9 set above must be stored as exactly 9f.
        assertEquals(9f, outline.getPaint().getStrokeWidth(), 0f);
    }
}
