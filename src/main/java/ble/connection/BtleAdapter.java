/*
 * Creates BTLE-SLIP sessions or builds a SOAP XML envelope, depending on which constructor made
 * the object. The controller-and-factory constructor feeds connect(), which asks the controller
 * for a GATT connection and wraps it with the request channel and the session factory into a
 * Session. The String constructor feeds buildEnvelope(), which wraps the stored strings in a fixed
 * envelope.
 */
package ble.connection;

import util.Checks;

import app.ui.overlay.Controller;
import app.ui.overlay.Presenter;

import base.BaseObject;

import ble.error.ConnectionException;

import ble.gatt.GattConnection;

import factory.ConnectionFactory;

import connector.error.ConnectFailedException;

import btleconfig.BtleConfig;

import request.RequestChannel;

import slip.Session;

//to create BTLE-SLIP endpoints
public class BtleAdapter implements ConnectionFactory {
    /**
     * Holds a Controller and a BtleSessionFactory, or an element name and an empty string,
     * according to the constructor; each method casts them back to the types its constructor
     * stored.
     */
    public Object connection;
    public Object factory;

    /**
     * connect() can only be used after this constructor, since it casts these fields back to
     * Controller and BaseObject.
     */
    public BtleAdapter(Controller connection, BtleSessionFactory factory) {
        Checks.checkNotNull(connection);
        if (!Presenter.class.isAssignableFrom(Presenter.class)) {
            throw new IllegalArgumentException("invalid adapter factory");
        }
        this.connection = connection;
        this.factory = factory;
    }

    /**
     * Example: with connection "Op" and factory "x" the body is <urn:Op>x</urn:Op>; through the
     * String constructor factory is empty, giving <urn:Op></urn:Op>.
     */
    public final String buildEnvelope() {
        StringBuilder sb = new StringBuilder();
        sb.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:urn=\"urn:IseoOFLACS\"><soapenv:Header/><soapenv:Body><urn:");
        sb.append((String)connection);
        sb.append(">");
        sb.append((String) factory);
        sb.append("</urn:");
        sb.append((String)connection);
        sb.append("></soapenv:Body></soapenv:Envelope>");
        return sb.toString();
    }

    public BtleAdapter(String xmlEnvelope) {
        this.factory = "";
        this.connection = xmlEnvelope;
    }

    public final Session connect(RequestChannel channel, BtleConfig address)
            throws ConnectFailedException {
        Checks.checkNotNull(channel);
        final GattConnection connection;
        try {
            // Under the String constructor this cast throws ClassCastException, which the first
            // catch reports as an internal error.
            connection = ((Controller) this.connection).createConnection(address);
        } catch (final RuntimeException ex) {
            throw new ConnectFailedException("failed to create BTLE-SLIP connection (internal error)", ex);
        } catch (final ConnectionException ex) {
            throw new ConnectFailedException("failed to create BTLE-SLIP connection", ex);
        }
        return new Session(channel, connection, (BaseObject) factory);
    }
}
