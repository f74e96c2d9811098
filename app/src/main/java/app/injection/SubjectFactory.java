/*
 * Supplies a raw BehaviorSubject from AppModule.createBehaviorSubject, with a null check applied
 * on every get().
 */
package app.injection;

import io.reactivex.subjects.BehaviorSubject;

public final class SubjectFactory implements dagger.internal.Factory {
   public final AppModule module;

   public SubjectFactory(AppModule module) {
      this.module = module;
   }

   /**
    * Neither create nor the constructor calls the module, so subject creation waits until the
    * first get().
    */
   public static SubjectFactory create(AppModule module) {
      return new SubjectFactory(module);
   }

   /**
    * Calls createBehaviorSubject on every get(). This class keeps no instance between calls.
    */
   public static BehaviorSubject provideSubject(AppModule module) {
      return dagger.internal.Preconditions.checkNotNullFromProvides(module.createBehaviorSubject());
   }

   @Override
   public BehaviorSubject get() {
      return provideSubject(this.module);
   }
}
