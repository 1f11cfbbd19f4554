/*
 * Lazily reads the record for one key and exposes two views of it. The first call to findRecord or
 * getText runs load, which turns the key into tagged payloads through the store's entries
 * converter. Payloads that share a tag are concatenated into one map entry. findRecord converts
 * the tag 22 payload through the record converter, and getText decodes tag 9 as UTF-8, or tag 8
 * when 9 is absent. equals, hashCode and toString depend only on the key.
 */
package app.settings;

import app.bytes.AbstractByteString;
import app.bytes.ByteString;

import app.convert.Converter;

import app.util.KeyValue;

import app.record.RecordKey;

import records.RecordParser;

import app.store.StoreException;

import util.Checks;

import messages.TaggedPayloadMessage;

import java.nio.charset.Charset;
import java.util.HashMap;

public final class EntryStore
{
    public EntryStore(final ByteString key, final RecordParser store)
    {
        // Both arguments are required, since load and equality dereference them.
        Checks.checkNotNull(store);
        Checks.checkNotNull(key);
        this.store = store;
        this.key = key;
    }

    public final RecordParser store;

    public final ByteString key;

    /**
     * Null means no load has run yet. False means a load is in progress or failed, and true means
     * it parsed.
     */
    public Boolean loaded = null;

    /**
     * Maps each tag to its payload, joined across duplicates. It stays empty after a failed load.
     */
    public HashMap entries = null;

    public KeyValue<RecordKey, ByteString> findRecord()
    {
        load();

        final ByteString recordKey = (ByteString)entries.get(22);
        if (recordKey == null)
            return null;

        try
        {
            // A conversion failure returns null, the same as a missing tag 22, so callers cannot
            // tell the two apart.
            return (KeyValue)((Converter)store.recordConverter).convert(recordKey);
        }
        catch (final StoreException e)
        {
            return null;
        }
    }

    /**
     * Returns the string form of the key.
     *
     * @return the key as a String object
     */
    @Override
    public String toString()
    {
        return key.toString();
    }

    /**
     * Returns the hash code for this instance.
     *
     * @return A hash code value for this object.
     */
    @Override
    public int hashCode()
    {
        return key.hashCode();
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (obj == this)
            return true;

        if (obj == null)
            return false;

        // Requires the exact class. Subclasses are impossible anyway, since the class is final.
        if (!EntryStore.class.equals(obj.getClass()))
            return false;

        final ByteString otherKey = ((EntryStore)obj).key;

        // Two stores with equal keys are equal even when their parsers differ.
        return key.equals(otherKey);
    }

    private void load()
    {
        synchronized (this)
        {
            // Any non-null state stops a reload, so a failed load is never retried. Under the lock,
            // a second caller waits until the first one has filled the map.
            if (loaded != null)
                return;

            // Set to false before parsing, so that a converter failure leaves the state at false
            // for good.
            loaded = false;

            entries = new HashMap();

            final TaggedPayloadMessage[] messages;
            try
            {
                messages = (TaggedPayloadMessage[])((Converter)store.entriesConverter).convert(key);
                // True is set only once the converter has returned.
                loaded = true;
            }
            catch (final StoreException e)
            {
                // The map stays empty, so findRecord and getText return null from now on.
                return;
            }

            // Payloads that share a tag are joined in the order they arrive.
            for (final TaggedPayloadMessage message : messages)
            {
                // put returns the earlier payload for the tag, if there was one, and the merge
                // then replaces what put just stored.
                final AbstractByteString old = (ByteString)entries.put(message.tag, message.payload);
                if (old != null)
                {
                    final byte[] oldBytes = old.copyBytes();
                    final byte[] newBytes = message.payload.copyBytes();
                    final byte[] newBuf = new byte[oldBytes.length + newBytes.length];
                    System.arraycopy(oldBytes, 0, newBuf, 0, oldBytes.length);
                    // The offset equals oldBytes.length. For example, old bytes [1,2] and new
                    // bytes [3] give [1,2,3], with the new byte at index 2.
                    System.arraycopy(newBytes, 0, newBuf, newBuf.length - newBytes.length, newBytes.length);
                    final ByteString merged = ByteString.fromBytes(newBuf);
                    entries.put(message.tag, merged);
                }
            }
        }
    }

    public String getText()
    {
        load();

        // Tag 9 wins when both tags are present.
        AbstractByteString data = (ByteString)entries.get(9);
        if (data == null)
            data = (ByteString)entries.get(8);

        if (data == null)
            return null;

        try
        {
            // This String constructor replaces malformed UTF-8 sequences instead of throwing.
            return new String(data.copyBytes(), Charset.forName("UTF-8"));
        }
        catch (final RuntimeException e)
        {
        }

        // Null covers both a missing tag and a failure while copying or decoding.
        return null;
    }
}
