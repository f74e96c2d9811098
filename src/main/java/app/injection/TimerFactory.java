/*
 * Returns the parent component's Subject, throwing NullPointerException if getSubject yields null.
 */
package app.injection;

import player.Subject;

public abstract class TimerFactory implements dagger.internal.Factory {
   public static Subject provideTimer(ParentComponent component) {
      return (Subject)dagger.internal.Preconditions.checkNotNullFromProvides(component.getSubject());
   }
}
