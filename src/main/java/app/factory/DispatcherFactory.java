/*
 * Turns a StringHelper into a TextFormatter through CoreModule.provideTextFormatter, and fails
 * with a NullPointerException if the module returns null.
 */
package app.factory;

import text.TextFormatter;

import strings.StringHelper;

public abstract class DispatcherFactory implements dagger.internal.Factory {
    public static TextFormatter provideDispatcher(CoreModule module, StringHelper textLoader) {
        TextFormatter diffingDispatcher = (TextFormatter) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideTextFormatter(textLoader));
        return diffingDispatcher;
    }
}
