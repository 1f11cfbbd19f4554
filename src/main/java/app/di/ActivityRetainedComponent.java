package app.di;

/**
 * SingletonComponent extends this and supplies a() and b().
 */
public abstract class ActivityRetainedComponent implements ed.a_2, dagger.hilt.android.internal.managers.a_2.a_3, dagger.hilt.android.internal.managers.c_2.c_3, jd.a_2 {

}
