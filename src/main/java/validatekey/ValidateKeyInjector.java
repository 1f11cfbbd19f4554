package validatekey;

/**
 * The activity component's injection of the validate-key screen (app/di/ActivityComponentBuilder).
 */
public interface ValidateKeyInjector {
    void injectValidateKey();
}
