package inject;

/** The hand-kept factories' name for Dagger's factory of one binding. */
public interface InstanceFactory<T> extends dagger.internal.Factory<T> {
}
