/*
 * Application-level component type joining ApplicationInjector with Hilt's retained-component
 * builder entry point.
 */
package app.di;

public abstract class ApplicationComponent implements ApplicationInjector, dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent {

}
