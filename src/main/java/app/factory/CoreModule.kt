/*
 * Supplies screen-level dependencies. Most methods hand back an object that a subcomponent already
 * holds (the MVI hub, router and interactor), and the rest build small objects: app bar
 * parameters, an activity binder, a text formatter, a scroll listener, a set and default component
 * settings. The methods share no state, and each works on its own arguments. The one link between
 * them is the VisibilityScrollListener: provideVisibilityScrollListener builds it and
 * provideAppBarParams passes it into the app bar parameters.
 */
package app.factory

import android.app.Application
import android.util.TypedValue
import androidx.appcompat.app.AppCompatActivity
import dh.TextFormatter
import fh.ActivityBinder
import app.injection.ApplicationComponent
import app.components.ActivityComponent
import hx.EventRelay
import ib.BinderFactory
import ib.EventBinder
import ke.StringTextFormatter
import com.evtetec.helper.app.StringHelper
import mf0.Schedulers
import oe0.AndroidSchedulers
import qf0.SetFactory
import t50.Dimens
import u9.DefaultComponentSettings
import vf.HomeMviSubcomponent
import vy.ComponentDataValue
import xx.VisibilityScrollListener
import xy.ComponentActionHandler
import yh.AppBarParams
import ui.modifiers.Modifiers

class CoreModule {

    fun provideMviHub(homeMviSubcomponent: HomeMviSubcomponent): EventRelay {
        return homeMviSubcomponent.mviHub
    }

    fun provideComponentActionHandler(componentComposeSubcomponent: ActivityComponent): ComponentActionHandler {
        return componentComposeSubcomponent.router
    }

    fun provideAppBarParams(application: Application, visibilityScrollListener: VisibilityScrollListener): AppBarParams {
        val tv = TypedValue()
        application.resources.getValue(Dimens.prism_simple_spacing_width_percent_full, tv, true)
        // The app bar starts hidden (APPBAR_GONE), keeps the status-bar margin and shows the help
        // button; the scroll listener is passed through as is.
        return AppBarParams(style = AppBarParams.Style.Default, visibility = AppBarParams.Visibility.APPBAR_GONE, applyStatusBarMargin = true, visibilityScrollListener = visibilityScrollListener, helpButtonVisibility = true)
    }

    fun provideActivityBinder(
            serviceSubcomponent: ApplicationComponent,
            activity: AppCompatActivity
    ): ActivityBinder {
        // The EventBinder pairs the application-wide event bus with this activity, and the binder
        // factory is built from the device info of the same application component.
        return ActivityBinder(
                eventBinder = EventBinder(serviceSubcomponent.getEventBus(), activity), binderFactory = BinderFactory.create(serviceSubcomponent.getDeviceInfo())
        )
    }

    fun provideTextFormatter(stringHelper: StringHelper): TextFormatter {
        return StringTextFormatter(stringHelper)
    }

    fun provideVisibilityScrollListener(): VisibilityScrollListener {
        // The listener is given the RxJava computation scheduler first and the Android main-thread
        // scheduler second; the constructor takes them in that order.
        return VisibilityScrollListener(Schedulers.computation(), AndroidSchedulers.mainThread())
    }

    fun provideComposeComponent(componentComposeSubcomponent: ActivityComponent): Modifiers {
        return componentComposeSubcomponent.interactor
    }

    fun provideEmptySet(): Set<*> {
        return SetFactory.create()
    }

    fun provideDefaultSettings(): ComponentDataValue.Settings {
        return DefaultComponentSettings()
    }
}
