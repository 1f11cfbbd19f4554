package token;

import app.parse.UnreachableException;
import app.xmlresponse.EncoderResponse;
import app.xmlresponse.KeyInfoResponse;
import app.xmlresponse.XmlResponseParser;

import ble.connection.BtleAdapter;

import response.Response;

import soap.SoapClient;
import soap.SoapException;

/**
 * Sends one atlas operation as a SOAP request and reads its reply. The operation's element holds
 * the data: the device id alone for GET_ENCODER_ID, child elements for the others.
 */
public final class AtlasClient {
    public static final short GET_ENCODER_ID = 0;
    public static final short ENROLL_DEVICE = 1;
    public static final short VALIDATE_KEY = 2;
    public static final short POLL_ENCODER = 3;
    private static final String[] OPERATIONS = {"GetEncoderId", "EnrollDevice", "ValidateKey", "PollEncoder"};
    private static final int TIMEOUT_MS = 15000;

    public final SoapClient client;

    public AtlasClient(SoapClient client) {
        this.client = client;
    }

    /**
     * The payload is the encoder id (an Integer) for GET_ENCODER_ID, the KeyInfoResponse for
     * VALIDATE_KEY, the EncoderResponse for POLL_ENCODER and null otherwise.
     */
    public Response send(String data, short operation) throws UnreachableException {
        BtleAdapter request = new BtleAdapter(OPERATIONS[operation]);
        request.factory = data;
        String reply;
        try {
            reply = client.sendSoapRequest(request, TIMEOUT_MS);
        } catch (SoapException e) {
            throw new UnreachableException(e.getMessage());
        }
        if (reply == null) {
            throw new UnreachableException("no reply from " + client.endpoint);
        }
        switch (operation) {
            case GET_ENCODER_ID: {
                EncoderResponse encoder = new EncoderResponse(reply);
                return new Response(encoder.resCode, encoder.encoderId, encoder.description);
            }
            case VALIDATE_KEY: {
                KeyInfoResponse info = new KeyInfoResponse(reply);
                return new Response(info.resCode, info, info.description);
            }
            case POLL_ENCODER: {
                EncoderResponse encoder = new EncoderResponse(reply);
                return new Response(encoder.resCode, encoder, encoder.description);
            }
            default: {
                XmlResponseParser result = new XmlResponseParser(reply);
                return new Response(result.resCode, null, result.description);
            }
        }
    }
}
