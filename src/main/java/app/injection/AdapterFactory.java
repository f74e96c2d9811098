/*
 * Supplies a JsonParser by passing the NetworkComponent from inputProvider to
 * PinwheelModule.createJsonParser. Each get() repeats that lookup and the module call, with no
 * caching.
 */
package app.injection;

import dagger.internal.Provider;

import json.JsonParser;

import network.NetworkComponent;

public final class AdapterFactory implements dagger.internal.Factory {
   public final PinwheelModule module;

   public final Provider inputProvider;

   public AdapterFactory(PinwheelModule module, Provider inputProvider) {
      this.module = module;
      this.inputProvider = inputProvider;
   }

   public static AdapterFactory create(PinwheelModule module, Provider inputProvider) {
      return new AdapterFactory(module, inputProvider);
   }

   public static JsonParser provideAdapter(PinwheelModule module, NetworkComponent component) {
      return (JsonParser)dagger.internal.Preconditions.checkNotNullFromProvides(module.createJsonParser(component));
   }

   @Override
   public JsonParser get() {
      // inputProvider is untyped, so the cast throws ClassCastException if it supplies anything
      // other than a NetworkComponent.
      return provideAdapter(this.module, (NetworkComponent)this.inputProvider.get());
   }
}
