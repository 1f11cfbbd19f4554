package app.di;

/**
 * ViewModelComponent extends this and supplies the provider map from getHiltViewModelMap().
 */
public abstract class ViewModelComponentBase implements dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint, dagger.hilt.android.components.ViewModelComponent, dagger.hilt.internal.GeneratedComponent {

}
