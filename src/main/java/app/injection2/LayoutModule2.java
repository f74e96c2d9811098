package app.injection2;

import com.evtetec.api.unison.entity.layout.EntityLayoutApi;

import de0.Factory;
import de0.Preconditions;

import java.util.List;

import qb.Layout;

public abstract class LayoutModule2 implements Factory<Layout> {
  
  /**
   * The sensor rules arrive as a raw List, so element types are not checked here.
   */
  public static Layout provideLayout(EntityModule instance, AppComponent appComponent,
      EntityLayoutApi layoutApi, List sensorRules) {
    return Preconditions.e(instance.provideLayout(appComponent, layoutApi, sensorRules));
  }
}
