/*
 * Exposes PictureInPictureModule.createScrollListener as an EventSource factory. It shares its
 * module type with ActivityEventsObservableFactory.
 */
package app.injection3;

import events.EventSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ScrollEventSourceFactory implements Factory {
  public final PictureInPictureModule module;

  public ScrollEventSourceFactory(PictureInPictureModule module) {
    this.module = module;
  }

  @Override
  public EventSource get() {
    return proxyProvideScrollListener(module);
  }

  public static ScrollEventSourceFactory create(PictureInPictureModule module) {
    return new ScrollEventSourceFactory(module);
  }

  /**
   * Each get() calls createScrollListener again. Null throws NullPointerException, and a
   * non-EventSource result fails the cast.
   */
  public static EventSource proxyProvideScrollListener(PictureInPictureModule instance) {
    return (EventSource) Preconditions.checkNotNullFromProvides(instance.createScrollListener());
  }
}
