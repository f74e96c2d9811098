/*
 * Returns the parent component's PictureInPictureState, raising NullPointerException if
 * getPictureInPictureState yields null.
 */
package app.injection;

import player.PictureInPictureState;

public abstract class NavigatorFactory implements dagger.internal.Factory {
   public static PictureInPictureState provideNavigator(ParentComponent component) {
      return (PictureInPictureState)dagger.internal.Preconditions.checkNotNullFromProvides(component.getPictureInPictureState());
   }
}
