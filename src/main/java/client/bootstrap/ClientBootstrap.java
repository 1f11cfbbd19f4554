/*
 * Builds the client stack in one constructor. The chain runs from a ClientConfig (the default
 * provider map plus a credential pair) to a ConnectionFactory and then a RequestChannel. A
 * BtleAdapter tied to the given controller comes last. The static instance field is not assigned
 * here.
 */
package client.bootstrap;

import util.Checks;

import app.bytes.ByteString;
import app.crypto.errors.CryptoException;
import app.ui.overlay.Controller;

import providers.Providers;

import ble.connection.BtleAdapter;
import ble.connection.BtleSessionFactory;

import settings.ClientSettings;

import config.ClientConfig;

import java.util.HashMap;

import connection.ConnectionFactory;

import request.RequestChannel;

import auth.CredentialPair;

public final class ClientBootstrap  {

    public static ClientBootstrap instance;

    public Controller controller;


    public ConnectionFactory connectionFactory;

    public RequestChannel channel;

    public BtleAdapter adapter;

    public ClientBootstrap(Controller controller) throws InitializationException {

        try{

            this.controller = controller;

            HashMap suites = Providers.defaultMap();

            ByteString firstPart = ByteString.fromBytes(new byte[]{});
            Checks.checkNotNull(firstPart);
            ByteString secondPart = ByteString.fromBytes(new byte[]{});
            Checks.checkNotNull(secondPart);

            ClientConfig configuration = new ClientConfig(
                    suites,
                    new CredentialPair(firstPart, secondPart));

            this.connectionFactory = new ConnectionFactory(configuration);
            this.channel = connectionFactory.create();

            // The cast throws ClassCastException for any settings type other than ClientSettings,
            // and maxPacketSize is set to 5000 once that value has passed checkPositive.
            ClientSettings settings = (ClientSettings) channel.settings;
            settings.getClass();
            Checks.checkPositive(5000);
            settings.maxPacketSize = 5000;

            Checks.checkNotNull(controller);
            BtleSessionFactory btleSessionFactory = new BtleSessionFactory();

            adapter = new BtleAdapter(controller, btleSessionFactory);

        }catch(CryptoException e){
            // Only the CryptoException's message is carried into InitializationException; the
            // exception is not attached as a cause.
            throw new InitializationException(e.getMessage());
        }


    }



}
