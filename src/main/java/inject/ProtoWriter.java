/*
 * Holds a sink that is either a map of view model providers, filled through addEntry, or an output
 * stream that the write methods encode into. The constructor that ran decides which methods may be
 * called; calling the other kind fails with ClassCastException. A length is written as one byte
 * when below 128; otherwise it is a count byte with the high bit set, followed by the value's
 * big-endian bytes.
 */
package inject;

import app.di.ViewModelComponent;

import hf.n_2;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProtoWriter {

  public Object sink;

  public ProtoWriter() {
    // 12 / 0.75 + 1 = 17, which holds 12 entries without a resize at the default load factor.
    int capacity = (int) (12 / 0.75f + 1);
    sink = new LinkedHashMap<String, ViewModelComponent.SwitchingProvider>(capacity);
  }

  public ProtoWriter(OutputStream sink) {
    this.sink = sink;
  }

  // Number of bytes taken by a length: one below 128, else a prefix byte plus the value's bytes.
  public static int varintSize(int value) {
    if (value < 128) {
      return 1;
    }
    int bytes = 2;
    while ((value >>>= 8) != 0) {
      bytes++;
    }
    return bytes;
  }

  public static int lengthDelimitedSize(int length, boolean includeTag) {
    return varintSize(length) + (includeTag ? 1 : 0) + length;
  }

  public n_2 newWriter() {
    return new n_2((OutputStream) sink);
  }

  public final void addEntry(String key, ViewModelComponent.SwitchingProvider value) {
    ((Map<String, ViewModelComponent.SwitchingProvider>) sink).put(key, value);
  }

  public final void writeRawByte(int value) throws IOException {
    ((OutputStream) sink).write(value);
  }

  public final void writeRawBytes(byte[] bytes, int offset, int length) throws IOException {
    ((OutputStream) sink).write(bytes, offset, length);
  }

  public final void writeRawVarint32(int value) throws IOException {
    if (value < 1 << 7) {
      writeRawByte(value);
      return;
    }

    byte[] buffer = new byte[5];
    int bufferIndex = 5;
    while (true) {
      buffer[--bufferIndex] = (byte) value;
      value >>>= 8;
      if (value == 0) {
        break;
      }
    }
    int count = 5 - bufferIndex;
    // For example, 300 puts bytes 0x01 0x2C at the buffer's end, so count is 2 and 0x82 0x01 0x2C
    // is written, which matches varintSize(300) = 3.
    buffer[--bufferIndex] = (byte) (count | 0x80);
    writeRawBytes(buffer, bufferIndex, count + 1);
  }

  public final void writeLengthDelimited(int tagInt, boolean includeTag,
                                            byte[] bytes) throws IOException {
    writeOptionalTag(tagInt, includeTag);
    writeRawVarint32(bytes.length);
    writeRawBytes(bytes, 0, bytes.length);
  }

  public final void writeOptionalTag(int tagInt, boolean include) throws IOException {
    if (include) {
      writeRawByte(tagInt);
    }
  }
}
