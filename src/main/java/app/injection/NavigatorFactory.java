package app.injection;

import player.PictureInPictureState;

public abstract class NavigatorFactory implements de0.d {
   public static PictureInPictureState provideNavigator(ParentComponent component) {
      return (PictureInPictureState)de0.f.e(component.getPictureInPictureState());
   }
}
