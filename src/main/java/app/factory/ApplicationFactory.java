/*
 * Obtains AppBarParams from CoreModule, using the Application and a VisibilityScrollListener. The
 * class is abstract and has one static method, so it is called directly, and a null module result
 * throws a NullPointerException.
 */
package app.factory;

import android.app.Application;

import visibility.VisibilityScrollListener;

import appbar.AppBarParams;

public abstract class ApplicationFactory implements dagger.internal.Factory {
    public static AppBarParams provideApplication(CoreModule module, Application info, VisibilityScrollListener loggingTraceManager) {
        AppBarParams appBarParams = (AppBarParams) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideAppBarParams(info, loggingTraceManager));
        return appBarParams;
    }
}
