package app.injection2;

// Marker type that only selects an AppComponentBuilder constructor.
public abstract class ComponentModule {
}
