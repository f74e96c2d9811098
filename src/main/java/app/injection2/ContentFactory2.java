/*
 * Builds a Serializer via CoreModule from an ApplicationConfigurationDependencies object and four
 * Entry.Type values. Each get() resolves the dependencies provider and then provider2 through
 * provider5 in order, passing them by position to the static provideContent, which calls the
 * module and null-checks the result.
 */
package app.injection2;

import dagger.internal.Provider;

import app.injection.ApplicationConfigurationDependencies;

import gi.SerializerFactory.Input.Entry;
import gi.SerializerFactory.Serializer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContentFactory2 implements Factory<Serializer> {
  public final CoreModule module;

  public final Provider<ApplicationConfigurationDependencies> dependenciesProvider;

  /**
   * The four Entry.Type providers share one type, so the compiler cannot catch them being swapped;
   * only their position in the constructor decides which module parameter each one feeds.
   */
  public final Provider<Entry.Type> provider2;

  public final Provider<Entry.Type> provider3;

  public final Provider<Entry.Type> provider4;

  public final Provider<Entry.Type> provider5;

  public ContentFactory2(
      CoreModule module,
      Provider<ApplicationConfigurationDependencies> dependenciesProvider,
      Provider<Entry.Type> provider2,
      Provider<Entry.Type> provider3,
      Provider<Entry.Type> provider4,
      Provider<Entry.Type> provider5) {
    this.module = module;
    this.dependenciesProvider = dependenciesProvider;
    this.provider2 = provider2;
    this.provider3 = provider3;
    this.provider4 = provider4;
    this.provider5 = provider5;
  }

  @Override
  public Serializer get() {
    // Arguments keep constructor order: provider2 feeds type2, provider3 feeds type3, and so on.
    return provideContent(
        module,
        dependenciesProvider.get(),
        provider2.get(),
        provider3.get(),
        provider4.get(),
        provider5.get());
  }

  public static ContentFactory2 create(
      CoreModule module,
      Provider<ApplicationConfigurationDependencies> dependenciesProvider,
      Provider<Entry.Type> provider2,
      Provider<Entry.Type> provider3,
      Provider<Entry.Type> provider4,
      Provider<Entry.Type> provider5) {
    return new ContentFactory2(
        module, dependenciesProvider, provider2, provider3, provider4, provider5);
  }

  public static Serializer provideContent(
      CoreModule instance,
      ApplicationConfigurationDependencies dependencies,
      Entry.Type type2,
      Entry.Type type3,
      Entry.Type type4,
      Entry.Type type5) {
    // NullPointerException is raised if the module returns null.
    return Preconditions.checkNotNullFromProvides(
        instance.provideContent(dependencies, type2, type3, type4, type5));
  }
}
