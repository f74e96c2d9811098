package app.factory;

import text.TextFormatter;

import strings.StringHelper;

/**
 * Static only; hands the given StringHelper to CoreModule to build a TextFormatter.
 */
public abstract class DispatcherFactory implements de0.d {
    public static TextFormatter provideDispatcher(CoreModule module, StringHelper textLoader) {
        TextFormatter diffingDispatcher = (TextFormatter) de0.f.e(module.provideTextFormatter(textLoader));
        return diffingDispatcher;
    }
}
