/*
 * Asks CoreModule for an ActivityBinder built from the application component and an activity. A
 * null result makes Dagger's checkNotNullFromProvides throw a NullPointerException, so callers
 * never receive null.
 */
package app.factory;

import androidx.appcompat.app.AppCompatActivity;

import app.injection.ApplicationComponent;

import activity.ActivityBinder;

public abstract class ActivityFactory implements dagger.internal.Factory {
    public static ActivityBinder provideActivity(CoreModule module, ApplicationComponent appComponent, AppCompatActivity audioSessionManager) {
        ActivityBinder activityBinderHelper = (ActivityBinder) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideActivityBinder(appComponent, audioSessionManager));
        return activityBinderHelper;
    }
}
