/*
 * Adds a ScreenState accessor to ComponentContract; instances come from the nested Builder's
 * build().
 */
package app.injection;

import courier.ScreenState;

public interface ScreenComponent extends ComponentContract {
   ScreenState getScreenState();

   public interface Builder {
      ScreenComponent build();
   }
}
