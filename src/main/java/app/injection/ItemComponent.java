/*
 * Exposes a privacy Mapper and an ItemList; instances come from the nested Factory's create().
 */
package app.injection;

import items.ItemList;

import privacy.Mapper;

public interface ItemComponent {
   Mapper getItemState();

   ItemList getItemFeed();

   public interface Factory {
      ItemComponent create();
   }
}
