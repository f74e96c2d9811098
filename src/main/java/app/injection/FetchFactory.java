package app.injection;

import fetch.Fetch;

import javax.inject.Provider;

public abstract class FetchFactory implements de0.d {
   /**
    * The providers are passed unresolved, so the module decides whether and when to call get().
    */
   public static Fetch provideFetch(DataModule module, Provider source, Provider feed) {
      return (Fetch)de0.f.e(module.provideFetch(source, feed));
   }
}
