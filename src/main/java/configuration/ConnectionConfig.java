package configuration;

/**
 * Where the atlas server is: value is its SOAP address.
 */
public class ConnectionConfig {
    public Object value;
}
