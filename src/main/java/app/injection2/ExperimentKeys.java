/*
 * Exposes one list, built once when the class loads; every experimentKeys call returns that same
 * instance.
 */
package app.injection2;

import java.util.List;

public abstract class ExperimentKeys {
  public static final List EXPERIMENT_KEYS = qf0.w_2.e("experiments");

  public static final List experimentKeys() {
    return EXPERIMENT_KEYS;
  }
}
