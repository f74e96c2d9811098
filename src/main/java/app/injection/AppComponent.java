/*
 * Declares the graph's public accessors, each handing out one player dependency such as settings,
 * timers, themes, routing, analytics or state stores. getServices returns a raw List whose element
 * type is not fixed here. Instances come from the nested Builder: setList and setComponent each
 * return the builder so calls can be chained, and build() produces the AppComponent.
 */
package app.injection;

import java.util.List;

import player.Adapter;
import player.Analytics;
import player.Cache;
import player.Event;
import player.EventDispatcher;
import player.Events;
import player.Flags;
import player.Flow;
import player.Logger;
import player.MappingState;
import player.Navigator;
import player.Notifier;
import player.Observer;
import player.PictureInPictureState;
import player.PlayerContext;
import player.Plugin;
import player.Reducer;
import player.Result;
import player.Router;
import player.SecondaryTheme;
import player.Session;
import player.Settings;
import player.StateStore;
import player.StorageState;
import player.Subject;
import player.Support;
import player.Theme;
import player.Timer;
import player.Tracker;

public interface AppComponent {
   Settings getSettings();

   Timer getTimer();

   Theme getTheme();

   Support getSupport();

   Event getEvent();

   Router getRouter();

   Analytics getAnalytics();

   Cache getCache();

   Session getSession();

   List getServices();

   Flow getFlow();

   Navigator getNavigator();

   Logger getLogger();

   Tracker getTracker();

   StorageState getStorage();

   PictureInPictureState getClock();

   MappingState getMapper();

   Notifier getNotifier();

   Observer getObserver();

   /**
    * getTheme2 returns a SecondaryTheme, a separate type from the Theme returned by getTheme.
    */
   SecondaryTheme getTheme2();

   Flags getFlags();

   Reducer getReducer();

   Events getEvents();

   Result getResult();

   StateStore getStore();

   Subject getSubject();

   EventDispatcher getDispatcher();

   Adapter getAdapter();

   PlayerContext getContext();

   Plugin getPlugin();

   /**
    * Both setters return the Builder type itself, so setList(...).setComponent(...).build() can be
    * written as one chain.
    */
   public interface Builder {
      AppComponent.Builder setList(List list);

      AppComponent.Builder setComponent(ParentComponent component);

      AppComponent build();
   }
}
