package app.injection2;

import app.browse.FollowSettings;

import de0.f;

/**
 * Abstract; builds FollowSettings from ApiModule and the AppComponent.
 */
public abstract class FollowModule implements de0.d<FollowSettings> {
  public static FollowSettings follow(ApiModule instance, AppComponent dependency) {
    return f.e(instance.follow(dependency));
  }
}
