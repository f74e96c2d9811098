package app.di;

import dagger.internal.Provider;

import de0.d;
import de0.f;

import entity.EntityItem;

public final class EntityFactory implements d<EntityItem> {
    public final CoreUiAndAlertGroup component;
    /**
     * The result has the same type as this input. entityProvider must therefore not be this
     * factory, or get() would call itself until the stack overflows.
     */
    public final Provider<EntityItem> entityProvider;

    public EntityFactory(CoreUiAndAlertGroup component, Provider<EntityItem> entityProvider) {
        this.component = component;
        this.entityProvider = entityProvider;
    }

    @Override
    public EntityItem get() {
        return provideEntity(component, entityProvider.get());
    }

    public static EntityFactory create(CoreUiAndAlertGroup component, Provider<EntityItem> entityProvider) {
        return new EntityFactory(component, entityProvider);
    }

    public static EntityItem provideEntity(CoreUiAndAlertGroup component, EntityItem entity) {
        return f.e(component.createEntityItem(entity));
    }
}
