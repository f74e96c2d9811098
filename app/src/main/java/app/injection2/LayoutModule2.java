/*
 * Exposes one static helper that asks an EntityModule for an ArticleLayoutRepository built from a
 * configuration component, a layout API and a raw list of sensor rules, and rejects a null result.
 */
package app.injection2;

import com.evtetec.api.unison.entity.layout.EntityLayoutApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import com.evtetec.velmedex.application.injection.service.ConfigurationComponent;
import com.evtetec.velmedex.entity.layout.ArticleLayoutRepository;

public abstract class LayoutModule2 implements Factory<ArticleLayoutRepository> {
  
  public static ArticleLayoutRepository provideLayout(EntityModule instance, ConfigurationComponent appComponent,
      EntityLayoutApi layoutApi, List sensorRules) {
    return Preconditions.checkNotNullFromProvides(instance.provideLayout(appComponent, layoutApi, sensorRules));
  }
}
