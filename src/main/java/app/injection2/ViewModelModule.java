/*
 * Static provider that has ScreenSubcomponent.createViewModel wrap a Screen in a ScreenViewModel,
 * and throws a NullPointerException if it returns null.
 */
package app.injection2;

import app.screen.Screen;
import app.viewmodel.ScreenViewModel;

import dagger.internal.Preconditions;

public abstract class ViewModelModule implements dagger.internal.Factory<ScreenViewModel> {
  public static ScreenViewModel provideViewModel(
      ScreenSubcomponent subcomponent, Screen delegate) {
    return Preconditions.checkNotNullFromProvides(subcomponent.createViewModel(delegate));
  }
}
