/*
 * Delegates to the given EntityModule's provideList with only the ApplicationComponent and returns
 * its raw, unchecked List.
 */
package app.injection2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.injection.ApplicationComponent;

import java.util.List;

public abstract class ListModule2 implements Factory<List> {
  
  /**
   * Builds the list from the ApplicationComponent and nothing else.
   */
  public static List provideList(EntityModule instance,
      ApplicationComponent applicationComponent) {
    // A null result throws NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.provideList(applicationComponent));
  }
}
