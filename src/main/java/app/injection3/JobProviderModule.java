/*
 * Turns a JobSpec into a Job through VideoFlagGroup.createJob and throws if it returns null.
 */
package app.injection3;

import jobs.Job;
import jobs.JobSpec;

public abstract class JobProviderModule implements dagger.internal.Factory<Job> {
  public static Job provideJob(VideoFlagGroup flag, JobSpec spec) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(flag.createJob(spec));
  }
}
