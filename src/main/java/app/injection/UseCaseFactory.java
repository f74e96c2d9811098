/*
 * Supplies a JsonResponseParser by wrapping the JsonParser from inputProvider with
 * PinwheelModule.createJsonResponseParser. Each get() resolves a parser and calls the module
 * again.
 */
package app.injection;

import dagger.internal.Provider;

import json.JsonParser;
import json.JsonResponseParser;

public final class UseCaseFactory implements dagger.internal.Factory {
   public final PinwheelModule module;

   public final Provider inputProvider;

   public UseCaseFactory(PinwheelModule module, Provider inputProvider) {
      this.module = module;
      this.inputProvider = inputProvider;
   }

   public static UseCaseFactory create(PinwheelModule module, Provider inputProvider) {
      return new UseCaseFactory(module, inputProvider);
   }

   public static JsonResponseParser provideUseCase(PinwheelModule module, JsonParser parser) {
      return (JsonResponseParser)dagger.internal.Preconditions.checkNotNullFromProvides(module.createJsonResponseParser(parser));
   }

   @Override
   public JsonResponseParser get() {
      // The cast throws ClassCastException unless inputProvider yields a JsonParser, and a null
      // result throws NullPointerException.
      return provideUseCase(this.module, (JsonParser)this.inputProvider.get());
   }
}
