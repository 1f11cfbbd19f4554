/*
 * Drives AbstractFrameTransport with a queue of incoming chunks and a writeBytes that records each
 * outgoing frame, then checks that a sent payload comes back through receive.
 */
package channel.stream

import app.bytes.ByteString
import common.ClockHolder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNull
import org.junit.Test
import util.DefaultClock
import java.util.concurrent.ConcurrentLinkedQueue

class FrameTransportTest {

    private val incoming = ConcurrentLinkedQueue<ByteString>()
    private val written = ArrayList<ByteArray>()
    private val transport = object : AbstractFrameTransport(incoming, ClockHolder(DefaultClock())) {
        override fun writeBytes(bArr: ByteArray) {
            written.add(bArr)
        }
    }

    @Test
    fun escapedFramesSurviveAnySplitAndBadFramesAreSkipped() {
        // The payload holds both bytes that need escaping. The expected frame shows the rule: C0
        // at each end, C0 inside becomes DB DC, and DB becomes DB DD, so 4 payload bytes become 8
        // frame bytes.
        val payload = byteArrayOf(0x01, 0xC0.toByte(), 0xDB.toByte(), 0x02)
        transport.send(ByteString.fromBytes(payload))
        val frame = written.single()
        assertArrayEquals(byteArrayOf(0xC0.toByte(), 0x01, 0xDB.toByte(), 0xDC.toByte(), 0xDB.toByte(), 0xDD.toByte(), 0x02, 0xC0.toByte()), frame)

        // a frame with a bad escape and an empty frame come first; the good frame arrives in pieces
        val stream = byteArrayOf(0x05, 0xDB.toByte(), 0x11, 0x06, 0xC0.toByte(), 0xC0.toByte()) + frame
        // Cuts the stream into three-byte chunks, so escape pairs and frame edges fall across
        // chunk boundaries. receive must still rebuild the payload.
        for (i in stream.indices step 3) incoming.add(ByteString.fromBytes(stream.copyOfRange(i, minOf(i + 3, stream.size))))
        transport.setTimeout(2000)
        assertArrayEquals(payload, transport.receive().copyBytes())

        transport.setTimeout(50)
        // The queue is now drained, so receive gives null once the 50 ms timeout passes.
        assertNull(transport.receive())
    }
}
