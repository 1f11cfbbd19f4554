package factory;

/**
 * Opens BTLE-SLIP connections for the CSL session.
 */
public interface ConnectionFactory {
}
