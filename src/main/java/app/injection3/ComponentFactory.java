package app.injection3;

import dagger.internal.Provider;
import screen.ScreenArguments;
import screen.ScreenFragment;

public final class ComponentFactory implements dagger.internal.Factory<ScreenArguments> {
  public final PrinoTiaModule2 module;

  public final Provider<ScreenFragment> inputProvider;

  public ComponentFactory(PrinoTiaModule2 module, Provider<ScreenFragment> inputProvider) {
    this.module = module;
    this.inputProvider = inputProvider;
  }

  public static ComponentFactory create(PrinoTiaModule2 module,
      Provider<ScreenFragment> inputProvider) {
    return new ComponentFactory(module, inputProvider);
  }

  /**
   * Same input and output types as ApiClientFactory.provideInstance, but this reads through
   * PrinoTiaModule2.readArguments. Which factory is bound decides which module method runs.
   */
  public static ScreenArguments provideInstance(PrinoTiaModule2 module,
      ScreenFragment args) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.readArguments(args));
  }

  @Override
  public ScreenArguments get() {
    return provideInstance(module, inputProvider.get());
  }
}
