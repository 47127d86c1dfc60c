/*
 * Retrofit callback for a SetupVisitJob's visit request. A result with a non-blank visit hash
 * stores that hash as the interceptor's visit token and in shared preferences, then resets the
 * visit refresh timer. After that, it stores the visitor hash and the country id, each only if
 * present and non-blank. Failures are only logged.
 */
package unnamed;

import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.model.Visit;
import com.veltaren.android.helper.L;
import com.veltaren.android.job.SetupVisitJob;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VisitSetupCallback implements Callback<Visit> {
	final SetupVisitJob job;

	public VisitSetupCallback(SetupVisitJob job) {
		this.job = job;
	}

	@Override
	public void success(Visit result, Response response) {
		handleVisit(result, response);
	}

	public void handleVisit(Visit result, Response response) {
		// A null result or a blank hash leaves the tokens, preferences and refresh timer
		// unchanged, so any earlier visit token remains.
		if (result != null && StringUtils.isNotBlank(result.getHash())) {
			UdemyAPIRequestInterceptor.visitToken = result.getHash();
			job.application.addToSharedPref("com.veltaren.android.sa.getNoticedWithCustom.visit",
					UdemyAPIRequestInterceptor.visitToken);

			// Update the refresh timer on a successful setup visit
            SetupVisitJob.updateVisitRefreshTimer(job.application);

			// Visitor and country are checked independently; a missing visitor keeps the earlier
			// visitor token while the country can still be saved.
			if (result.getVisitor() != null && StringUtils.isNotBlank(result.getVisitor().getHash())) {
				UdemyAPIRequestInterceptor.visitorToken = result.getVisitor().getHash();
				job.application.addToSharedPref("com.veltaren.android.sa.getNoticedWithCustom.visitor",
						UdemyAPIRequestInterceptor.visitorToken);
			}

			if (result.getCountry() != null && StringUtils.isNotBlank(result.getCountry().getId())) {
				job.application.addToSharedPref("com.veltaren.android.sa.getNoticedWithCustom.country", result
						.getCountry().getId());
			}

		}
	}

	@Override
	public void failure(RetrofitError error) {
		L.e(error);
	}
}
