package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads the game's resources: one file a resource id, /res/&lt;id&gt; in the jar.
 */
public final class ResourceLoader {
    private static int cachedId = -1;
    private static byte[] cached;

    /**
     * The bytes of a resource, kept until the next reset or cleanup.
     */
    public static byte[] loadData(final int id) {
        if (id != cachedId) {
            cached = getBytes(id);
            cachedId = cached == null ? -1 : id;
        }
        return cached;
    }

    /**
     * The bytes of a resource, read anew; null when there is no such resource.
     */
    public static byte[] getBytes(final int id) {
        try {
            final InputStream in = ResourceLoader.class.getResourceAsStream("/res/" + id);
            if (in == null) {
                return null;
            }
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The kind of a sound resource: 0 MIDI, 1 WAV, 7 Nokia ringing tone.
     */
    public static byte getType(final int id) {
        final byte[] data = loadData(id);
        if (data != null && data.length > 4 && data[0] == 'M' && data[1] == 'T' && data[2] == 'h' && data[3] == 'd') {
            return 0;
        }
        if (data != null && data.length > 4 && data[0] == 'R' && data[1] == 'I' && data[2] == 'F' && data[3] == 'F') {
            return 1;
        }
        return 7;
    }

    public static void reset() {
        cleanup();
    }

    public static void cleanup() {
        cached = null;
        cachedId = -1;
    }
}
