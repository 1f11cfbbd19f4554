/*
 * Checks the CRC classes against their known check values, then the APDU frame codec. An encoded
 * frame decodes back to its body and header. A frame with a changed byte, another protocol or the
 * error flag is refused, each with its own exception type.
 */
package frame.codec

import app.config.ApduFrameCodec
import app.error.AbortedException
import app.error.LimitException
import app.error.RejectedException
import app.frame.Packet
import checksum.Crc16Ccitt
import checksum.Crc8
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import util.ByteUtil

class FrameCodecTest {

    @Test
    fun checksumsAreCrc8MaximAndCrc16Mcrf4xx() {
        val check = "123456789".toByteArray()
        // A Byte is signed, so masking with 0xFF turns 0xA1 (-95 as a Byte) back into 161 before
        // the comparison.
        assertEquals(0xA1, Crc8().compute(arrayOf(check))[0].toInt() and 0xFF)
        assertArrayEquals(byteArrayOf(0x6F, 0x91.toByte()), Crc16Ccitt(false).compute(arrayOf(check)))
    }

    @Test
    fun anApduFrameRoundTripsAndBrokenFramesAreRejected() {
        val codec = ApduFrameCodec()
        val frame = codec.encode(byteArrayOf(0x96.toByte(), 0x4B, 0x02))
        // The frame is a 6-byte header (byte 5 is the checksum of bytes 0 to 4), then the 3 body
        // bytes, then 2 more bytes.
        assertEquals(6 + 3 + 2, frame.size)
        val packet = codec.decode(frame)
        assertArrayEquals(byteArrayOf(0x96.toByte(), 0x4B, 0x02), packet.payload.data as ByteArray)
        assertEquals(5, packet.header.protocol.toInt())
        assertEquals(0x20, packet.header.sequence.toInt())

        frame[7] = 0
        assertThrows<AbortedException> { codec.decode(frame) }
        // The header checksum is recomputed after byte 1 is set to 4, so the protocol byte is the
        // only difference from a valid frame.
        val otherProtocol = codec.encode(ByteArray(0)).also { it[1] = 4; it[5] = ByteUtil.headerChecksum(it.copyOf(5)).toByte() }
        assertThrows<RejectedException> { codec.decode(otherProtocol) }
        // flag bit 2: the body is the device's error code, 33 on the wire
        val error = codec.encode(byteArrayOf(33)).also { it[0] = 4; it[5] = ByteUtil.headerChecksum(it.copyOf(5)).toByte() }
        assertThrows<LimitException> { Packet(error) }
    }

    private inline fun <reified T : Throwable> assertThrows(block: () -> Unit) {
        try {
            block()
        } catch (e: Throwable) {
            assertTrue("got $e", e is T)
            return
        }
        // This is thrown outside the try, so the catch above cannot swallow it.
        throw AssertionError("nothing thrown")
    }
}
