/*
 * Checks XmlResponseParser on reply text passed to its constructor. It reads ResCode, Description
 * and ApiVersion from prefixed elements and decodes the &amp; entity inside Description. When
 * ResCode is not a number, resCode stays at -1 and description stays empty.
 */
package app.xmlresponse

import org.junit.Assert.assertEquals
import org.junit.Test

class XmlResponseParserTest {

    @Test
    fun readsResultCodeAndDescriptionOfAnAtlasReply() {
        val reply = XmlResponseParser(
            "<soap:Envelope><soap:Body><ns:Res><ns:ResCode>0</ns:ResCode>" +
                "<ns:Description>OK</ns:Description><ns:ApiVersion>3</ns:ApiVersion></ns:Res></soap:Body></soap:Envelope>"
        )
        assertEquals(0, reply.resCode)
        assertEquals("OK", reply.description)
        assertEquals(3, reply.apiVersion)
    }

    @Test
    fun aDescriptionWithAnEscapedCharacterIsReadWhole() {
        val reply = XmlResponseParser("<ns:Res><ns:Description>Key &amp; phone not enrolled</ns:Description></ns:Res>")
        assertEquals("Key & phone not enrolled", reply.description)
    }

    @Test
    fun aReplyThatIsNotXmlLeavesNoResultCode() {
        val reply = XmlResponseParser("<ns:ResCode>not a number</ns:ResCode>")
        assertEquals(-1, reply.resCode)
        assertEquals("", reply.description)
    }
}
