/*
 * Groups unrelated helpers. One is a JSON parser that builds a ThreadInfo from an object's name,
 * importance and frames fields. Another is the version-to-code mapping FrameCodec uses for its
 * protocol byte. The rest are a callback that turns any failure into a SyncException and a string
 * join.
 */
package frame.codec;

import android.util.JsonReader;

import encoding.ReportEncoder;

import java.io.IOException;
import java.util.ArrayList;

import model.ReadOnlyList;
import model.ThreadInfo;

import report.ReportJson;

import store.EventStore;

import sync.SyncException;

public final class SummaryReader implements EventStore.Callback, ReportJson.Parser {
  /**
   * For prefix "v", 1, "." and 2 the result is "v1.2".
   */
  public static String concat(String prefix, int first, String separator, int second) {
    return prefix + first + separator + second;
  }

  @Override
  public Object parse(JsonReader reader) throws IOException {
    ReportEncoder encoder = ReportJson.encoder;
    ThreadInfo.Builder summaryBuilder = new ThreadInfo.Builder();
    reader.beginObject();
    while (reader.hasNext()) {
      // Unknown keys are skipped so extra fields do not break parsing; a key absent from the
      // object is never set on the builder.
      switch (reader.nextName()) {
        case "name":
          String name = reader.nextString();
          if (name == null) {
            throw new NullPointerException("Null name");
          }
          summaryBuilder.name = name;
          break;
        case "importance": summaryBuilder.importance = reader.nextInt();
          break;
        case "frames":
          ArrayList frames = new ArrayList<>();
          reader.beginArray();
          while (reader.hasNext()) {
            // Each array element is parsed by ReportJson.parseFrame, and the collected list is
            // wrapped in a ReadOnlyList.
            frames.add(ReportJson.parseFrame(reader));
          }
          reader.endArray();
          summaryBuilder.frames = new ReadOnlyList<>(frames);
          break;
        default: reader.skipValue();
      }
    }
    reader.endObject();
    return summaryBuilder.build();
  }

  /**
   * Maps a protocol version (1 to 4) to its code byte; any other value throws a
   * {@link NullPointerException}.
   */
  public static byte toCode(int version) {
    if (version == 1) {
      return 0;
    }
    if (version == 2) {
      return 4;
    }
    if (version == 3) {
      return 5;
    }
    if (version != 4) {
      throw null;
    }
    return -16;
  }

  @Override
  public Object apply(Object o) {
    // The argument must be a Throwable or the cast fails; this method never returns normally.
    Throwable t = (Throwable) o;
    throw new SyncException("Timed out while trying to open db.", t);
  }
}
