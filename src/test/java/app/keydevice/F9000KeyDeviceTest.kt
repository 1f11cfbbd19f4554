/*
 * Tests F9000KeyDevice against an in-memory SecureChannel fake: read hands out queued fragments,
 * write records acks, and transceive keeps each sent payload. The cases cover a reply split over
 * two fragments, a frame with a bad header checksum, splitting outgoing data, and a chunk that
 * gets no reply.
 */
package app.keydevice

import app.config.ApduFrameCodec
import client.bootstrap.SecureChannel
import org.junit.Assert.assertEquals
import org.junit.Test

class F9000KeyDeviceTest {

    private val codec = ApduFrameCodec()

    /** Acks every command and hands out the queued reply fragments one by one. */
    private class Channel(val fragments: ArrayDeque<ByteArray>, val failing: Int = -1) : SecureChannel {
        val bodies = ArrayList<ByteArray>()
        val acks = ArrayList<ByteArray>()
        override fun disconnect() {}
        override fun connect() = true
        override fun getAddress(): String? = null
        override fun isConnected() = true
        override fun read(): ByteArray? = fragments.removeFirstOrNull()
        override fun write(data: ByteArray): Boolean = acks.add(data)
        override fun transceive(data: ByteArray): ByteArray? {
            bodies.add(ApduFrameCodec().decode(data).payload.data as ByteArray)
            // failing is a 0-based call index; the default -1 never matches, so every chunk is
            // answered.
            if (bodies.size - 1 == failing) return null
            // An encoded empty frame with byte 0 set to 1; byte 5 is then recomputed as the CRC-8
            // of bytes 0 to 4 so the header checksum still holds.
            return ApduFrameCodec().encode(ByteArray(0)).also { it[0] = 1; it[5] = util.ByteUtil.headerChecksum(it.copyOf(5)).toByte() }
        }
    }

    @Test
    fun aReplyIsReassembledUpToTheEndOfTransTrailer() {
        val reply = byteArrayOf(1, 2, 3) + "EndOfTrans".toByteArray()
        val channel = Channel(ArrayDeque(listOf(codec.encode(reply.copyOf(5)), codec.encode(reply.copyOfRange(5, reply.size)))))
        val key = F9000KeyDevice("KEY", channel)

        assertEquals(true, key.pollResponse())
        assertEquals("010203", key.response)
        assertEquals("964b02", channel.bodies.single().joinToString("") { "%02x".format(it) })
        assertEquals(2, channel.acks.size)
    }

    @Test
    fun aPacketThatFailsToParseIsSkipped() {
        val reply = byteArrayOf(1, 2, 3) + "EndOfTrans".toByteArray()
        // Bumping byte 5 makes the stored header checksum disagree with the CRC-8 of the first
        // five bytes, so this frame fails to parse.
        val broken = codec.encode(byteArrayOf(9)).also { it[5] = (it[5] + 1).toByte() }
        val key = F9000KeyDevice("KEY", Channel(ArrayDeque(listOf(broken, codec.encode(reply)))))

        assertEquals(true, key.pollResponse())
        assertEquals("010203", key.response)
    }

    @Test
    fun longDataGoesOutIn250ByteChunksWithTheLastByteBesideTheTrailer() {
        val channel = Channel(ArrayDeque())
        F9000KeyDevice("KEY", channel).sendData("ab".repeat(245))

        // 245 bytes go out as 244, then the last byte plus the 10-byte EndOfTrans trailer, 11 in
        // all.
        assertEquals(listOf(244, 11), channel.bodies.map { it.size })
        assertEquals("ab" + "EndOfTrans".toByteArray().joinToString("") { "%02x".format(it) },
            channel.bodies[1].joinToString("") { "%02x".format(it) })
    }

    @Test
    fun aFailedChunkEndsTheTransferWithoutItsClosingPacket() {
        val channel = Channel(ArrayDeque(), failing = 0)
        F9000KeyDevice("KEY", channel).sendData("ab".repeat(245))

        assertEquals(listOf(244), channel.bodies.map { it.size })
    }
}
