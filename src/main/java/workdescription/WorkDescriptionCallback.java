package workdescription;

/**
 * The activity component's injection of the work description screen (app/di/ActivityComponentBuilder).
 */
public interface WorkDescriptionCallback {
    void injectWorkDescription();
}
