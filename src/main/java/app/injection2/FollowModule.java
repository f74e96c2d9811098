/*
 * Static provider that builds FollowSettings from ApiModule.follow with the AppComponent and
 * rejects a null result with a NullPointerException.
 */
package app.injection2;

import app.browse.FollowSettings;

import dagger.internal.Preconditions;

public abstract class FollowModule implements dagger.internal.Factory<FollowSettings> {
  public static FollowSettings follow(ApiModule instance, AppComponent dependency) {
    return Preconditions.checkNotNullFromProvides(instance.follow(dependency));
  }
}
