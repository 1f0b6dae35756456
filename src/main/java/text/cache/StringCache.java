/*
 * Returns a shared String for a range of chars through a 512-slot table: the range hashes to one
 * slot, an equal cached string there is reused, and otherwise a new string replaces that slot's
 * entry.
 */
package text.cache;

public final class StringCache {

    public final String[] mCache;

    public StringCache() {
        // The length must stay a power of two so that masking with length minus one yields a valid
        // index.
        mCache = new String[512];
    }

    public String internChars(
            char[] value,
            int offset,
            int count) {
        int hashCode = 0;
        for (int position = offset; position < offset + count; position++) {
            // Uses the same 31-multiplier formula as String.hashCode over the range.
            hashCode = 31 * hashCode + value[position];
        }
        // spread the high bits into the low bits that select the slot
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        hashCode ^= (hashCode >>> 7) ^ (hashCode >>> 4);
        // With 512 slots the mask is 511, keeping the low nine bits.
        int index = hashCode & (mCache.length - 1);

        String s = mCache[index];
        if (s != null && s.length() == count) {
            for (int position = 0; position < count; position++) {
                if (s.charAt(position) != value[offset + position]) {
                    s = new String(value, offset, count);
                    mCache[index] = s;
                    return s;
                }
            }
            return s;
        }
        s = new String(value, offset, count);
        mCache[index] = s;
        return s;
    }
}
