/*
 * Builds the FastcastHintsComponentUpdateDeserializer that DeserializerModule.provideComponent
 * takes, by passing a NetworkComponent and a Parser to VideoFlagGroup.createDeserializer; a null
 * result throws.
 */
package app.injection3;

import com.evtetec.velmedex.application.prinotia.FastcastHintsComponentUpdateDeserializer;
import network.NetworkComponent;
import parsing.Parser;

public abstract class DeserializerModuleTwo implements dagger.internal.Factory<FastcastHintsComponentUpdateDeserializer> {

  public static FastcastHintsComponentUpdateDeserializer provideParsers(VideoFlagGroup flag, NetworkComponent networkComponent, Parser parser) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(flag.createDeserializer(networkComponent, parser));
  }
}
