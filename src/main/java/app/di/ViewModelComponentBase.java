package app.di;

/**
 * ViewModelComponent extends this and supplies the provider map from a().
 */
public abstract class ViewModelComponentBase implements gd.d.a_2, jd.a_2 {

}
