/*
 * Turns one EntityItem into another for Dagger. get() takes an EntityItem from entityProvider,
 * passes it to CoreUiAndAlertGroup.createEntityItem, and rejects a null result.
 */
package app.di;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import entity.EntityItem;

public final class EntityFactory implements Factory<EntityItem> {
    public final CoreUiAndAlertGroup component;
    public final Provider<EntityItem> entityProvider;

    public EntityFactory(CoreUiAndAlertGroup component, Provider<EntityItem> entityProvider) {
        this.component = component;
        this.entityProvider = entityProvider;
    }

    @Override
    public EntityItem get() {
        // The input and the output share a type, so whatever gives this factory its entityProvider
        // must not itself be this factory, or the loop would never end.
        return provideEntity(component, entityProvider.get());
    }

    public static EntityFactory create(CoreUiAndAlertGroup component, Provider<EntityItem> entityProvider) {
        return new EntityFactory(component, entityProvider);
    }

    public static EntityItem provideEntity(CoreUiAndAlertGroup component, EntityItem entity) {
        return Preconditions.checkNotNullFromProvides(component.createEntityItem(entity));
    }
}
