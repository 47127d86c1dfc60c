/*
 * Touch listener for an article lecture fragment. On each finger lift, it checks the saved lecture
 * orientation preference; if that is landscape and the fragment's action bar background is GONE,
 * it asks the fragment to show its landscape lecture title. It returns false, so the touch is not
 * consumed and the view's own handling still runs.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;

import com.veltaren.android.lecture.ArticleLectureFragment;

public class ArticleLectureTouchListener implements View.OnTouchListener {
	final ArticleLectureFragment fragment;

	public ArticleLectureTouchListener(ArticleLectureFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (fragment.getUserSharedPreferences().getInt(
					"com.veltaren.android.sa.getNoticedWithCustom.user.lecture_orientation",
					Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE) {
				if (fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
					fragment.showLandscapeLectureTitle();
				}
			}
		}
		return false;
	}

}
