package app.injection3;

import jobs.Job;
import jobs.JobSpec;

public abstract class JobProviderModule implements de0.d<Job> {
  /**
   * The class is abstract, so this static method is its only usable entry point.
   */
  public static Job provideJob(VideoFlagGroup flag, JobSpec spec) {
    return de0.f.e(flag.createJob(spec));
  }
}
