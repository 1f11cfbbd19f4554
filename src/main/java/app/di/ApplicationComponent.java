package app.di;

/**
 * Adds injectApplication to the app-level component contract, with no body of its own.
 */
public abstract class ApplicationComponent implements ApplicationInjector, dagger.hilt.android.internal.managers.c_2.a_2, jd.a_2 {

}
