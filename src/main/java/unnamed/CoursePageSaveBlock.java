/*
 * A transaction block that marks each course of one fetched page as mine and saves it, through the
 * course model of the fetcher's job. It clears no other courses, so courses saved from earlier
 * pages keep their flag.
 */
package unnamed;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Saves one later page of my courses.
 */
public class CoursePageSaveBlock implements Callable<Void> {
	final UpdateMyCourses.CoursePageFetcher fetcher;
	final List<Course> courses;

	public CoursePageSaveBlock(UpdateMyCourses.CoursePageFetcher fetcher, List<Course> courses) {
		this.fetcher = fetcher;
		this.courses = courses;
	}

	@Override
	public Void call() throws Exception {
		fetcher.getJob().courseModel.saveMyCourses(courses);
		return null;
	}
}
