package report;

import android.util.JsonReader;

import encoding.ReportEncoder;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads parts of a report from JSON.
 */
public final class ReportJson {
    public static final ReportEncoder encoder = new ReportEncoder();

    private ReportJson() {
    }

    /**
     * A frame object as its field names and text values.
     */
    public static Object parseFrame(JsonReader reader) throws IOException {
        Map<String, String> frame = new LinkedHashMap<>();
        reader.beginObject();
        while (reader.hasNext()) {
            frame.put(reader.nextName(), reader.nextString());
        }
        reader.endObject();
        return frame;
    }

    public interface Parser {
        Object parse(JsonReader reader) throws IOException;
    }
}
