package de0;

/** The hand-kept factories' name for Dagger's factory of one binding. */
public interface d<T> extends dagger.internal.Factory<T> {
}
