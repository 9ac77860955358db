/*
 * Loads an image resource by id into a MIDP Image and copies its pixels out as ARGB ints. When a
 * palette is given, it first rewrites the PNG's PLTE chunk in a copy of the bytes, so the image
 * decodes with the new colours. allocate reads the data, optionally swaps colours, decodes, then
 * fills width, height and pixels; dispose drops the image and pixels. swapPalette walks the chunks
 * with readInt and re-signs the changed chunk with crc, whose table is shared by all instances.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * An image resource, loaded with its colours swapped where a palette is given.
 */
public final class FrameBuffer {
    public Image image;
    public short width;
    public short height;
    /** The image's pixels; non-null while it is loaded. */
    public int[] pixels;

    /**
     * Built on the first crc call and reused by every later call.
     */
    private static int[] crcTable;

    public final void allocate(final int id) {
        this.allocate(id, null, null);
    }

    /**
     * Loads image id; with a palette, entry k of the PNG's PLTE (colours from paletteData[0]) takes palette[order[k]]
     * where order = paletteData[1] and order[k] != -1.
     */
    public final void allocate(final int id, final int[] palette, final byte[][] paletteData) {
        byte[] data = ResourceLoader.loadData(id);
        // With no resource data, the fields keep whatever they held before.
        if (data == null) {
            return;
        }
        if (palette != null && paletteData != null && paletteData[0] != null) {
            data = swapPalette(data, palette, paletteData[0], paletteData[1]);
        }
        this.image = Image.createImage(data, 0, data.length);
        this.width = (short) this.image.getWidth();
        this.height = (short) this.image.getHeight();
        // Pixels are row-major with scanlength width, so pixel (x, y) is at y * width + x.
        this.pixels = new int[this.width * this.height];
        this.image.getRGB(this.pixels, 0, this.width, 0, 0, this.width, this.height);
    }

    public final void dispose() {
        this.image = null;
        this.pixels = null;
    }

    private static byte[] swapPalette(final byte[] png, final int[] palette, final byte[] colours, final byte[] order) {
        final byte[] data = new byte[png.length];
        System.arraycopy(png, 0, data, 0, png.length);
        // Starts past the 8-byte PNG signature. Each chunk is 4 length bytes, 4 type bytes, its
        // data, then 4 CRC bytes, hence the step of 12 + length.
        int pos = 8;
        while (pos + 8 <= data.length) {
            final int length = readInt(data, pos);
            if (data[pos + 4] == 'P' && data[pos + 5] == 'L' && data[pos + 6] == 'T' && data[pos + 7] == 'E') {
                // The first bytes of colours are RGB triples, followed by four more bytes; for
                // example, 28 bytes give 8 entries, and only a 24-byte PLTE is accepted.
                final int entries = (colours.length - 4) / 3;
                if (length != entries * 3) {
                    // When the PLTE size differs, the untouched original bytes are returned.
                    return png;
                }
                System.arraycopy(colours, 0, data, pos + 8, length);
                for (int k = 0; k < entries && k < order.length; ++k) {
                    if (order[k] != -1) {
                        final int rgb = palette[order[k]];
                        // palette entries are 0xRRGGBB; any top byte is dropped.
                        data[pos + 8 + k * 3] = (byte) (rgb >> 16);
                        data[pos + 9 + k * 3] = (byte) (rgb >> 8);
                        data[pos + 10 + k * 3] = (byte) rgb;
                    }
                }
                // The CRC covers the type and the data (length + 4 bytes from pos + 4) and is
                // stored big-endian after the data, as PNG requires of a changed chunk.
                final int crc = crc(data, pos + 4, length + 4);
                data[pos + 8 + length] = (byte) (crc >>> 24);
                data[pos + 9 + length] = (byte) (crc >>> 16);
                data[pos + 10 + length] = (byte) (crc >>> 8);
                data[pos + 11 + length] = (byte) crc;
                return data;
            }
            pos += 12 + length;
        }
        // With no PLTE chunk, the original bytes are returned.
        return png;
    }

    private static int readInt(final byte[] data, final int pos) {
        return ((data[pos] & 0xFF) << 24) | ((data[pos + 1] & 0xFF) << 16) | ((data[pos + 2] & 0xFF) << 8) | (data[pos + 3] & 0xFF);
    }

    /**
     * The CRC-32 of a PNG chunk's type and data.
     */
    private static int crc(final byte[] data, final int off, final int len) {
        if (crcTable == null) {
            crcTable = new int[256];
            for (int n = 0; n < 256; ++n) {
                int c = n;
                for (int k = 0; k < 8; ++k) {
                    // This builds the standard reflected CRC-32 table with polynomial 0xEDB88320.
                    c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
                }
                crcTable[n] = c;
            }
        }
        // The register starts as all ones and is inverted at the end, per the PNG CRC.
        int c = 0xFFFFFFFF;
        for (int i = off; i < off + len; ++i) {
            c = crcTable[(c ^ data[i]) & 0xFF] ^ (c >>> 8);
        }
        return c ^ 0xFFFFFFFF;
    }
}
