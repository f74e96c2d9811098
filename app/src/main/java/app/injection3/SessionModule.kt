package app.injection3

import app.injection.ApplicationComponent
import session.Session

/** The session of this run of the app (the graph keeps one). */
class SessionModule {
    fun provideSession(serviceSubcomponent: ApplicationComponent): Session = Session()
}
