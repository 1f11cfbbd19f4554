/*
 * Holds report entries and renders them as one string, each entry's text followed by a blank line;
 * an empty list renders as the empty string.
 */
package app.report;

import androidx.activity.f_2;

import entry.ReportEntry;

import java.util.ArrayList;
import java.util.Iterator;

public final class EntryList {
    public ArrayList<ReportEntry> entries = new ArrayList<>();

    public EntryList() {
    }

    @Override
    public final String toString() {
        Iterator it = entries.iterator();
        String result = "";
        while (it.hasNext()) {
            ReportEntry entry = (ReportEntry) it.next();
            result = f_2.f(result).append(entry.toString()).append("\n\n").toString();
        }
        return result;
    }
}
