package de0;

/** The hand-kept factories' other name for Dagger's factory of one binding. */
public interface Factory<T> extends dagger.internal.Factory<T> {
}
