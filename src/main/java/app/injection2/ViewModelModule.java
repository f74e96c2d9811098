package app.injection2;

import app.screen.Screen;
import app.viewmodel.ScreenViewModel;

import de0.f;

/**
 * Abstract; wraps a Screen, as ScreenModule yields, into a ScreenViewModel.
 */
public abstract class ViewModelModule implements de0.d<ScreenViewModel> {
  public static ScreenViewModel provideViewModel(
      ScreenSubcomponent subcomponent, Screen delegate) {
    return f.e(subcomponent.createViewModel(delegate));
  }
}
