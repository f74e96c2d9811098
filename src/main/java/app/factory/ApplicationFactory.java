package app.factory;

import android.app.Application;

import visibility.VisibilityScrollListener;

import appbar.AppBarParams;

/**
 * Static only; the Application and VisibilityScrollListener go straight to
 * CoreModule.provideAppBarParams.
 */
public abstract class ApplicationFactory implements de0.d {
    public static AppBarParams provideApplication(CoreModule module, Application info, VisibilityScrollListener loggingTraceManager) {
        AppBarParams appBarParams = (AppBarParams) de0.f.e(module.provideAppBarParams(info, loggingTraceManager));
        return appBarParams;
    }
}
