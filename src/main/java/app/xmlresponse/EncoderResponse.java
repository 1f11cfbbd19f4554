/*
 * Parses an encoder reply. The base constructor runs SAX and calls back into setTagState and
 * readText. These track when parsing is inside ns:EncoderId, ns:AutonomousMode or ns:Status and
 * store that text as encoderId, autonomousMode and autonomousKey.
 */
package app.xmlresponse;

import keys.KeyId;

public final class EncoderResponse extends XmlResponseParser {
    /**
     * These fields carry no initializer because the super constructor parses before they would
     * run; an initializer would overwrite the parsed value.
     */
    public KeyId autonomousKey;
    public int encoderId;
    public boolean autonomousMode;

    public boolean inEncoderId = false;
    public boolean inAutonomousMode = false;
    public boolean inStatus = false;
    public boolean inSlaveModeEnabled = false;
    public boolean inVarCfgData = false;

    public EncoderResponse(String xml) {
        super(xml);
    }

    @Override
    public void setTagState(String name, boolean state) {
        super.setTagState(name, state);
        if (name.equalsIgnoreCase("ns:EncoderId"))
            inEncoderId = state;
        else if (name.equalsIgnoreCase("ns:AutonomousMode"))
            inAutonomousMode = state;
        else if (name.equalsIgnoreCase("ns:Status"))
            inStatus = state;
        else if (name.equalsIgnoreCase("ns:SlaveModeEnabled"))
            inSlaveModeEnabled = state;
        else if (name.equalsIgnoreCase("ns:VarCfgData"))
            inVarCfgData = state;
    }

    @Override
    public void readText(char[] ch, int start, int length) {
        super.readText(ch, start, length);
        String value = new String(ch, start, length);
        if (inEncoderId) {
            // Non-numeric text throws NumberFormatException, which ends the parse in the base
            // constructor's catch.
            encoderId = Integer.parseInt(value);
        }
        if (inAutonomousMode) {
            autonomousMode = Boolean.parseBoolean(value);
        }
        if (inStatus) {
            autonomousKey = new KeyId(value);
        }
        if (inSlaveModeEnabled) {
            Boolean.parseBoolean(value);
        }
    }
}
