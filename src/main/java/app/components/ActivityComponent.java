/*
 * Contract for a component exposing a Presenter, an Interactor and a ComponentActionHandler; its
 * Builder takes an AppCompatActivity and returns the component.
 */
package app.components;

import androidx.appcompat.app.AppCompatActivity;

import interaction.Interactor;

import presentation.ComponentActionHandler;
import presentation.Presenter;

public interface ActivityComponent {
    Presenter presenter();

    Interactor interactor();

    ComponentActionHandler router();

    interface Builder {
        ActivityComponent activity(AppCompatActivity activity);
    }
}
