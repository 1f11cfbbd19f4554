/*
 * Stand-in for the atlas (V364) SOAP server, which validates keys and commands other machines: a
 * plain replacement at /atlas on the stand-in server (AccountInfoApi-getMasterIPAddress.go hands out
 * that address). It answers the operations the app's token.AtlasClient sends, in the replies that
 * app/xmlresponse/* read, from in-memory state: the enrolled phones (device id -> encoder id), the
 * keys it knows (serial -> status) and the latest key firmware. It reads the key data the app
 * relays ("serial;battery;firmware;credential", from the stand-in key) and answers a valid key with
 * its key info and a new credential for the app to write to the key.
 */
package atlas;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class AtlasStandIn {
    public static final String PATH = "/atlas";

    /** Enrolled phones: device id -> encoder id. */
    public final Map<String, Integer> encoders = new HashMap<>();
    /** Keys the server knows: serial -> ACTIVE, SUSPENDED, EXPIRED or REVOKED. */
    public final Map<String, String> keys = new HashMap<>();
    public String latestFirmware = "2.4.1";

    private AtlasStandIn() {
        for (String serial : new String[] {"K0000001", "K0000002", "K0000003"}) {
            keys.put(serial, "ACTIVE");
        }
    }

    public static AtlasStandIn register(HttpServer server) {
        AtlasStandIn atlas = new AtlasStandIn();
        server.createContext(PATH, atlas::handle);
        return atlas;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        int status = 200;
        try {
            Element body = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()))
                    .getElementsByTagName("soapenv:Body").item(0);
            Element operation = firstElement(body);
            reply = answer(operation.getTagName().replace("urn:", ""), operation);
        } catch (Exception e) {
            status = 500;
            reply = "<fault>" + e + "</fault>";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String answer(String name, Element operation) {
        String deviceId = name.equals("GetEncoderId") || name.equals("PollEncoder") ? operation.getTextContent() : text(operation, "urn:deviceId");
        Integer encoder = encoders.get(deviceId);
        switch (name) {
            case "EnrollDevice": {
                String code = text(operation, "urn:registrationCode");
                if (code != null && encoder != null) {
                    return reply(name, -14, "Device already initialized", "");
                }
                if (code != null && !code.matches("[0-9]{6}")) {
                    return reply(name, -13, "Invalid init code", "");
                }
                encoders.putIfAbsent(deviceId, 100 + encoders.size());
                return reply(name, 0, "OK", "");
            }
            case "GetEncoderId":
            case "PollEncoder":
                if (encoder == null) {
                    return reply(name, -1, "Device not enrolled", "");
                }
                return reply(name, 0, "OK", "<ns:EncoderId>" + encoder + "</ns:EncoderId><ns:AutonomousMode>false</ns:AutonomousMode>");
            case "ValidateKey": {
                if (encoder == null) {
                    return reply(name, -1, "Device not enrolled", "");
                }
                String[] key = new String(hex(text(operation, "urn:keyData")), StandardCharsets.UTF_8).split(";");
                String keyStatus = keys.get(key[0]);
                if (keyStatus == null) {
                    return reply(name, 1, "Unknown key", "<ns:Result>UNKNOWN</ns:Result>");
                }
                int level = keyStatus.equals("ACTIVE") ? 0 : keyStatus.equals("SUSPENDED") ? 2 : keyStatus.equals("EXPIRED") ? 3 : 4;
                String credential = "CRED-" + key[0] + "-" + encoder;
                StringBuilder out = new StringBuilder("<ns:Result>").append(keyStatus).append("</ns:Result>");
                if (level == 0) {
                    out.append("<ns:requestData>").append(hexOf(credential.getBytes(StandardCharsets.UTF_8))).append("</ns:requestData>");
                }
                out.append("<ns:KeyInfo><ns:KeyFamily>9</ns:KeyFamily><ns:KeyType>1</ns:KeyType><ns:KeySerialNumber>").append(key[0])
                        .append("</ns:KeySerialNumber><ns:BatteryLevel>").append(key[1]).append("</ns:BatteryLevel><ns:FwVer>").append(key[2])
                        .append("</ns:FwVer><ns:KeyStatus>").append(keyStatus)
                        .append("</ns:KeyStatus><ns:ValidityStart>2024-01-01T00:00:00</ns:ValidityStart><ns:ValidityEnd>2030-12-31T23:59:59</ns:ValidityEnd></ns:KeyInfo>");
                if (!latestFirmware.equals(key[2])) {
                    out.append("<ns:NewFirmwareVersion>").append(latestFirmware).append("</ns:NewFirmwareVersion>");
                }
                return reply(name, level, level == 0 ? "OK" : "Key " + keyStatus.toLowerCase(), out.toString());
            }
            default:
                return reply(name, -1, "Unknown operation " + name, "");
        }
    }

    private static String reply(String operation, int resCode, String description, String content) {
        return "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns:" + operation
                + "Response xmlns:ns=\"urn:IseoOFLACS\"><ns:ResCode>" + resCode + "</ns:ResCode><ns:Description>" + description
                + "</ns:Description><ns:ApiVersion>1</ns:ApiVersion>" + content + "</ns:" + operation + "Response></soap:Body></soap:Envelope>";
    }

    private static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("empty SOAP body");
    }

    private static String text(Element parent, String tag) {
        Node node = parent.getElementsByTagName(tag).item(0);
        return node == null ? null : node.getTextContent();
    }

    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static String hexOf(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
