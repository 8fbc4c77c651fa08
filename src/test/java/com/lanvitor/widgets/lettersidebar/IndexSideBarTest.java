package com.lanvitor.widgets.lettersidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IndexSideBarTest {

    @Test
    public void touchOnALetterSelectsItsSection() {
        IndexSideBar bar = new IndexSideBar(RuntimeEnvironment.getApplication());
        List<String> picked = new ArrayList<>();
        bar.setOnSelectIndexItemListener(picked::add);
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 200, 800);

        float x = bar.bounds.centerX();
        float yOfC = bar.bounds.top + bar.letterHeight * 2.5f;
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, yOfC, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, yOfC, 0));
        assertEquals(List.of("C", "C"), picked);

        // The bar sits on the right: a touch down on the left half is not taken.
        assertFalse(bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, yOfC, 0)));
        assertEquals(2, picked.size());
    }
}
