package app.sitedetails;

/**
 * The activity component's injection of the site details screen (app/di/ActivityComponentBuilder).
 */
public interface SiteDetailInjector {
    void injectSiteDetail();
}
