package app.factory;

import androidx.appcompat.app.AppCompatActivity;

import app.injection.ApplicationComponent;

import activity.ActivityBinder;

/**
 * Holds only a static helper with no fields; callers pass the module and both inputs directly.
 */
public abstract class ActivityFactory implements de0.d {
    public static ActivityBinder provideActivity(CoreModule module, ApplicationComponent appComponent, AppCompatActivity audioSessionManager) {
        ActivityBinder activityBinderHelper = (ActivityBinder) de0.f.e(module.provideActivityBinder(appComponent, audioSessionManager));
        return activityBinderHelper;
    }
}
