/*
 * Parses a key information reply on top of the base parser: setTagState flags the open element,
 * readText stores its text, and endTag builds composite objects. Text from ns:Status, ns:Result,
 * ns:Name, ns:MD5, ns:Data and ns:requestData is read wherever it appears. Key family, type,
 * serial number, battery level, firmware version, key status and the three dates are read only
 * inside ns:KeyInfo. Closing ns:KeyInfo assembles those values into keyInfo, and closing any
 * element while inside ns:Data builds dataPayload.
 */
package app.xmlresponse;

import util.ByteUtil;

import java.util.Date;

import keys.KeyId;
import keys.KeyInfo;
import keys.Result;
import keys.Validity;
import payload.DataPayload;

public final class KeyInfoResponse extends XmlResponseParser {

    /**
     * Result fields carry no initializer because the super constructor parses before this class's
     * initializers run; an initializer would reset the parsed value.
     */
    public DataPayload dataPayload;

    public KeyId keyId;
    public Result result;
    public KeyInfo keyInfo;
    public Date validityStart, validityEnd, validationEnd;

    public String requestData;
    public String name;
    public String md5;
    public String data;
    public int keyFamily;
    public int keyType;
    public int batteryLevel;
    public String keySerialNumber;
    public String fwVer;
    public String newFirmwareVersion;
    public String resultDetails;
    public String keyStatus;

    /**
     * These initializers run after parsing and reset the flags to false; nothing reads the flags
     * after that.
     */
    public boolean inRequestData = false;
    public boolean inStatus = false;
    public boolean inResult = false;
    public boolean inName = false;
    public boolean inMd5 = false;
    public boolean inData = false;
    public boolean inKeyInfo = false;
    public boolean inKeyFamily = false;
    public boolean inKeyType = false;
    public boolean inKeySerialNumber = false;
    public boolean inBatteryLevel = false;
    public boolean inFwVer = false;
    public boolean inResultDetails = false;
    public boolean inKeyStatus = false;
    public boolean inValidityStart = false;
    public boolean inValidityEnd = false;
    public boolean inValidationEnd = false;
    public boolean inNewFirmwareType = false;
    public boolean inNewFirmwareVersion = false;

    public KeyInfoResponse(String keyInfoXml) {
        super(keyInfoXml);
    }

    @Override
    public void setTagState(String name, boolean state) {
        // The base class first handles ns:ResCode, ns:Description and ns:ApiVersion. The chain
        // below then sets at most one flag, so ns:Status sets only inStatus.
        super.setTagState(name, state);
        if (name.equalsIgnoreCase("ns:requestData"))
            inRequestData = state;
        else if (name.equalsIgnoreCase("ns:Status"))
            inStatus = state;
        else if (name.equalsIgnoreCase("ns:Result"))
            inResult = state;
        else if (name.equalsIgnoreCase("ns:Name"))
            inName = state;
        else if (name.equalsIgnoreCase("ns:MD5"))
            inMd5 = state;
        else if (name.equalsIgnoreCase("ns:Data"))
            inData = state;
        else if (name.equalsIgnoreCase("ns:KeyInfo"))
            inKeyInfo = state;
        else if (name.equalsIgnoreCase("ns:KeyFamily"))
            inKeyFamily = state;
        else if (name.equalsIgnoreCase("ns:KeyType"))
            inKeyType = state;
        else if (name.equalsIgnoreCase("ns:KeySerialNumber"))
            inKeySerialNumber = state;
        else if (name.equalsIgnoreCase("ns:BatteryLevel"))
            inBatteryLevel = state;
        else if (name.equalsIgnoreCase("ns:FwVer"))
            inFwVer = state;
        else if (name.equalsIgnoreCase("ns:NewFirmwareType"))
            inNewFirmwareType = state;
        else if (name.equalsIgnoreCase("ns:NewFirmwareVersion"))
            inNewFirmwareVersion = state;
        else if (name.equalsIgnoreCase("ns:ResultDetails"))
            inResultDetails = state;
        else if (name.equalsIgnoreCase("ns:KeyStatus"))
            inKeyStatus = state;
        else if (name.equalsIgnoreCase("ns:ValidityStart"))
            inValidityStart = state;
        else if (name.equalsIgnoreCase("ns:ValidityEnd"))
            inValidityEnd = state;
        else if (name.equalsIgnoreCase("ns:ValidationEnd"))
            inValidationEnd = state;
    }

    @Override
    public void readText(char[] ch, int start, int length) {
        super.readText(ch, start, length);
        // SAX can split one text node over several calls; requestData, Data and ResultDetails append
        // each chunk, the other fields keep only the last one.
        String value = new String(ch, start, length);
        if (inRequestData) {
            if (requestData == null) {
                requestData = "";
            }
            requestData = requestData + value;
        }
        if (inStatus) {
            keyId = new KeyId(value);
        }
        if (inResult) {
            result = new Result(value);
        }
        if (inName) {
            name = value;
        }
        if (inMd5) {
            md5 = value;
        }
        if (inData) {
            if (data == null) {
                data = "";
            }
            data += value;
        }
        if (inNewFirmwareVersion) {
            newFirmwareVersion = value;
        }
        // Flags for KeyInfo children are read only while inKeyInfo is true, so an ns:KeyType
        // outside ns:KeyInfo sets inKeyType but stores nothing.
        if (inKeyInfo) {
            if (inKeyFamily) {
                // Integer.parseInt throws on non-numeric text; the exception ends the whole parse
                // in the base constructor and leaves later fields unset.
                keyFamily = Integer.parseInt(value);
            }
            if (inKeyType) {
                keyType = Integer.parseInt(value);
            }
            if (inKeySerialNumber) {
                keySerialNumber = value;
            }
            if (inBatteryLevel) {
                batteryLevel = Integer.parseInt(value);
            }
            if (inFwVer) {
                fwVer = value;
            }
            if (inKeyStatus) {
                keyStatus = value;
            }
            if (inValidityStart) {
                try {
                    // A date that ByteUtil.parseDate cannot read becomes null instead of stopping
                    // the parse.
                    validityStart = ByteUtil.parseDate(value);
                } catch (java.text.ParseException e) {
                    validityStart = null;
                }
            }
            if (inValidityEnd) {
                try {
                    validityEnd = ByteUtil.parseDate(value);
                } catch (java.text.ParseException e) {
                    validityEnd = null;
                }
            }
            if (inValidationEnd) {
                try {
                    validationEnd = ByteUtil.parseDate(value);
                } catch (java.text.ParseException e) {
                    validationEnd = null;
                }
            }
        }
        if (inResultDetails) {
            resultDetails = resultDetails == null ? value : resultDetails + value;
        }
    }

    @Override
    public void endTag(String containerName) {
        // inData is still true when ns:Data's own end tag arrives, because the flag is cleared
        // only at the end of this method. The payload is therefore built then, with the name and
        // md5 read so far. Example: for <ns:Name>a</ns:Name><ns:Data>b</ns:Data> with no ns:MD5
        // before it, the payload gets name a, md5 null and data b.
        if (inData) {
            dataPayload = new DataPayload(name, md5, data);
        }
        if (containerName.equalsIgnoreCase("ns:KeyInfo")) {
            // Built from whatever was read: a child missing from ns:KeyInfo leaves 0 for the ints
            // and null for the strings and dates.
            keyInfo = new KeyInfo(keyFamily,
                    keyType,
                    batteryLevel,
                    keySerialNumber,
                    fwVer,
                    new Validity(keyStatus,
                            validityStart,
                            validityEnd,
                            validationEnd));
        }

        // Has the same effect as super.endTag, but runs after the checks above have used the
        // flags.
        setTagState(containerName, false);
    }
}
