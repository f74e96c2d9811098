/*
 * Holds the static provideScreen, which assembles a ScreenDefinition by passing twenty-three
 * screen-level objects to HomeFeedDependenciesModule.createScreenDefinition. These include the
 * Android Application, an AppCompatActivity, a ViewModelStoreOwner, several injection components,
 * a raw List and a raw Observable. Unlike the other factories here, this class declares neither
 * providers nor get(). Callers therefore have to supply every value themselves and call
 * provideScreen.
 */
package app.di;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelStoreOwner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import screen.FlagGroup;
import screen.ScreenContext;
import screen.ScreenDefinition;
import screen.ScreenOptions;

import subscription.SubscriptionConfig;

import app.injection.ApplicationComponent;
import components.NavigationComponent;
import app.injection.ScreenComponent2;
import app.injection.SessionComponent;
import app.injection.TelemetrySubComponent;

import io.reactivex.Observable;

import java.util.List;

import screendata.ScreenRepository;

import logging.ScreenLogger;

import stickyvideo.StickyVideoRelay;

import loading.ScreenLoader;

import componentdata.ComponentDataValue;

import screenevents.ScreenEvents;

import screenmapping.ScreenCallbacks;
import screenmapping.ScreenMapper;

import session.ScreenSession;

/**
 * Declared abstract, with no fields and an empty constructor, so the static provideScreen is its
 * only usable member.
 */
public abstract class ScreenFactory implements Factory<ScreenDefinition> {
    public ScreenFactory() {
    }

    /**
     * The parameters are forwarded by position, and the activity and application are plain
     * references held by whatever the module builds. List and Observable are raw, so their element
     * types are not checked at compile time.
     */
    public static ScreenDefinition provideScreen(HomeFeedDependenciesModule component, ScreenContext context,
            Application application, AppCompatActivity activity, TelemetrySubComponent telemetry,
            ApplicationComponent applicationComponent, NavigationComponent navigationComponent,
            ScreenRepository repository, SessionComponent sessionComponent, ScreenComponent2 componentComponent,
            ScreenEvents events, ScreenLoader loader, ScreenSession session, ViewModelStoreOwner viewModelStore,
            ScreenLogger logger, ScreenMapper mapper, ComponentDataValue.Config settings,
            ScreenOptions options, ScreenCallbacks callbacks, FlagGroup flags,
            StickyVideoRelay stickyVideoRelay, SubscriptionConfig subscriptionConfig, List items,
            Observable observable) {
        // A null ScreenDefinition from the module is turned into a NullPointerException rather
        // than returned.
        return Preconditions.checkNotNullFromProvides(component.createScreenDefinition(context, application, activity, telemetry, applicationComponent, navigationComponent, repository, sessionComponent, componentComponent, events, loader, session, viewModelStore, logger, mapper, settings, options, callbacks, flags, stickyVideoRelay, subscriptionConfig, items, observable));
    }
}
