/*
 * Sends a SOAP envelope built by a BtleAdapter to the endpoint as an HTTP POST and returns the
 * response body as one string. As a SettingsCallback, it also supplies Basic authorization
 * headers. A non-200 status reaches the caller as a SoapException. URL, protocol and I/O failures
 * are printed instead and give a null result.
 */
package soap;

import android.util.Base64;

import ble.connection.BtleAdapter;

import callbacks.SettingsCallback;

import codec.StringCodec;

import logging.DebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

public final class SoapClient implements SettingsCallback {

  public String endpoint = "Hdf93oCo2Jcs88o2gAhNy8LYTR1Ok";

  public SoapClient() {
  }

  public SoapClient(String endpoint) {
    this.endpoint = endpoint;
  }

  /**
   * aTimeout is used only as the connect timeout, in milliseconds; no read timeout is set here.
   */
  public String sendSoapRequest(BtleAdapter request, int aTimeout) throws SoapException {
    Throwable error;
    try {
      request.buildEnvelope();
      String finalResult = "";
      // getClass() acts as a null check on the logger instance.
      DebugLog.getInstance().getClass();

      URL u = new URL(endpoint);

      String envel = request.buildEnvelope();
      HttpURLConnection connection = (HttpURLConnection) u.openConnection();
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Content-type", "text/xml; charset=utf-8");
      connection.setRequestProperty("SOAPAction", "");
      // The length counts the UTF-8 bytes that are written, not the characters.
      byte[] body = envel.getBytes(StandardCharsets.UTF_8);
      connection.setRequestProperty("Content-Length", Integer.toString(body.length));
      connection.setDoOutput(true);
      connection.setConnectTimeout(aTimeout);
      OutputStream reqStream = connection.getOutputStream();
      reqStream.write(body);

      int responseCode = connection.getResponseCode();
      if (responseCode != HttpURLConnection.HTTP_OK) {
        Thread.currentThread().getStackTrace();
        DebugLog.getInstance().getClass();
        // SoapException is not an IOException, so it passes the catch blocks below and reaches the
        // caller.
        throw new SoapException(responseCode);
      }

      // Lines are joined with no separators, so the response loses its line breaks; bytes are
      // decoded with the platform default charset.
      BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
      try {
        String currentLine;
        while ((currentLine = br.readLine()) != null) {
          finalResult += currentLine;
        }
      } finally {
        br.close();
      }

      DebugLog.getInstance().getClass();
      return finalResult;
    } catch (MalformedURLException e) {
      error = e;
      error.getMessage();
      error.getStackTrace();
    } catch (ProtocolException e) {
      error = e;
      error.getMessage();
      error.getStackTrace();
    } catch (IOException e) {
      error = e;
      error.getMessage();
      error.getStackTrace();
    }
    DebugLog.getInstance().getClass();

    System.out.println(error.getMessage());

    return null;
  }

  @Override
  public void onSend() {
  }

  @Override
  public Map getAuthHeaders(String partialKey) {
    // The header value is "Basic " plus the Base64 of the two decoded strings joined by a colon.
    // NO_WRAP keeps that value on one line, and the returned single-entry map is immutable.
    String username = StringCodec.decode(partialKey);
    String password = StringCodec.decode(endpoint);
    String auth = username + ":" + password;
    String authHeader =
        "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
    return Collections.singletonMap("Authorization", authHeader);
  }
}
