/*
 * Offers a static way to get a Subscription: VideoFlagGroup.createComponent combines an
 * EventSource, a Job and a deserializer, and a null result throws.
 */
package app.injection3;

import app.subscription.Subscription;
import jobs.Job;
import com.evtetec.velmedex.application.prinotia.FastcastHintsComponentUpdateDeserializer;
import events.EventSource;

public abstract class DeserializerModule implements dagger.internal.Factory<Subscription> {
  public static Subscription provideComponent(VideoFlagGroup flag, EventSource event, Job job, FastcastHintsComponentUpdateDeserializer parser) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(flag.createComponent(event, job, parser));
  }
}
