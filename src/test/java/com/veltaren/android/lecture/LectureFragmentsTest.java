/*
 * Hosts each lecture fragment type in a MainActivity under Robolectric and checks how a tap on its
 * content affects the title bar in landscape and portrait. hostAndTap asserts the bar's starting
 * visibility, hides the bar, then taps. Each test then checks whether the tap brought it back.
 */
package com.veltaren.android.lecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.veltaren.android.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LectureFragmentsTest {
    /**
     * JUnit makes a new instance for each test method, so each test hosts fresh fragments.
     */
    private final LectureFragment[] fragments = {new ArticleLectureFragment(), new PDFLectureFragment(),
            new VideoLectureFragment(), new VideoMashupLectureFragment()};

    private static void hostAndTap(LectureFragment fragment, int barVisibility) {
        Robolectric.buildActivity(MainActivity.class).setup().get().getFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        assertEquals(barVisibility, fragment.mLectureActionBarBg.getVisibility());
        fragment.mLectureActionBarBg.setVisibility(View.GONE);
        // The article content is tapped with a dispatched ACTION_UP event at (0,0), while the
        // other types get performClick.
        if (fragment instanceof ArticleLectureFragment) {
            fragment.content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        } else {
            fragment.content.performClick();
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeTapShowsTitleAndControls() {
        for (LectureFragment fragment : fragments) {
            hostAndTap(fragment, View.GONE);
            assertEquals(View.VISIBLE, fragment.mLectureActionBarBg.getVisibility());
        }
        // In landscape the two video types must also show their media controller after the tap.
        assertTrue(((VideoLectureFragment) fragments[2]).controller.isShowing());
        assertTrue(((VideoMashupLectureFragment) fragments[3]).controller.isShowing());
    }

    @Test
    public void portraitTapLeavesTheBar() {
        for (LectureFragment fragment : fragments) {
            hostAndTap(fragment, View.VISIBLE);
            // In portrait the bar starts visible, and after being hidden a tap must not restore
            // it.
            assertEquals(View.GONE, fragment.mLectureActionBarBg.getVisibility());
        }
    }
}
