package unnamed;

import android.os.AsyncTask;

import com.veltaren.android.SplashActivity;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.helper.AnalyticsHelper;
import com.veltaren.android.helper.L;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.UpdateMyCourses;

import javax.inject.Inject;

/**
 * Asks the server for the user of the restored token. Accepted: the user becomes the current
 * user, its jobs are queued and the main screen opens. Refused or unreachable: the login screen.
 */
public class CheckLoggedInUserTask extends AsyncTask<Void, Void, User> {
	final SplashActivity activity;

	@Inject
	UdemyAPI.UdemyAPIClient apiClient;

	@Inject
	JobExecuter jobExecuter;

	public CheckLoggedInUserTask(SplashStartupRunnable runnable, SplashActivity activity) {
		this.activity = activity;
		// Injects in the constructor, so the object graph must already exist.
		UdemyApplication.getObjectGraph().inject(this);
	}

	@Override
	protected User doInBackground(Void... params) {
		try {
			// Runs on a background thread. Any failure, whether network, HTTP or parsing, becomes
			// null and leads to the login screen.
			return apiClient.getMe();
		} catch (Throwable e) {
			L.e(e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(User user) {
		if (user == null) {
			SplashActivity.openLogin(activity);
			return;
		}
		// The current user is set before the jobs are queued and before the main screen opens.
		activity.application.setCurrentUser(user);
		AnalyticsHelper.identifyUser(activity.application.mLoggedUserEmail, user);
		jobExecuter.addJob(new GetFraudUserJob(user.getId()));
		jobExecuter.addJob(new UpdateMyCourses());
		// Carries the deep link's data to the main screen when there is one.
		SplashActivity.openMain(activity);
	}
}
