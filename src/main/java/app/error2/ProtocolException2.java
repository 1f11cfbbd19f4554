package app.error2;

/**
 * Final subclass of DeviceException, so DeviceException and AppException handlers also catch it.
 */
public final class ProtocolException2 extends DeviceException {

    public ProtocolException2(String msg) {
        super(msg);
    }

    public ProtocolException2(String msg, final Exception e) {
        super(msg, e);
    }
}
