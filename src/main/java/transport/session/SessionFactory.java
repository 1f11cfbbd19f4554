/*
 * Contract for the session layer. It exposes the datagram codec, key size and session settings,
 * and it creates session managers. It also turns a ClientRequest into a ChannelFactory or an
 * opened ChannelHandle, and both of those request calls may throw the two declared crypto
 * exceptions.
 */
package transport.session;

import app.crypto.errors.InvalidCryptoException;
import app.crypto.errors.WrappedCryptoException;

import shared.SessionSettings;

import crypto.DatagramCodec;

import channel.ChannelHandle;

import factory.ChannelFactory;

import session.SessionManager;

import auth.ClientRequest;

public interface SessionFactory {

    DatagramCodec getConnectionConfig();

    int getKeySize();

    SessionSettings getSessionSettings();

    SessionManager createSessionManager();

    ChannelFactory createChannel(ClientRequest request) throws WrappedCryptoException, InvalidCryptoException;

    ChannelHandle openSession(ClientRequest request) throws WrappedCryptoException, InvalidCryptoException;

}
