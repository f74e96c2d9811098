/*
 * Exposes PrinoTiaModule2.createThreadSchedulers as a factory of EventSource, with no provider
 * inputs.
 */
package app.injection3;

import events.EventSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SchedulerEventSourceFactory implements Factory {
  public final PrinoTiaModule2 module;

  public SchedulerEventSourceFactory(PrinoTiaModule2 module) {
    this.module = module;
  }

  @Override
  public EventSource get() {
    return proxyProvideThreadSchedulers(module);
  }

  public static SchedulerEventSourceFactory create(PrinoTiaModule2 module) {
    return new SchedulerEventSourceFactory(module);
  }

  /**
   * A null result throws NullPointerException first. A result of any type other than EventSource
   * fails the cast with ClassCastException.
   */
  public static EventSource proxyProvideThreadSchedulers(PrinoTiaModule2 instance) {
    return (EventSource) Preconditions.checkNotNullFromProvides(instance.createThreadSchedulers());
  }
}
