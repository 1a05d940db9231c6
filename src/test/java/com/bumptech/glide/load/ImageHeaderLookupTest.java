/*
 * Checks that image type and orientation are taken from the first header parser that recognises
 * the data. A parser that reads from the stream and still answers unknown must not change what the
 * next parser sees. The list holds a parser that reports unknown from all four methods, and whose
 * stream methods first read up to four bytes, followed by DefaultImageHeaderParser. The input is
 * hand-built PNG and JPEG header bytes, run through both the stream and the ByteBuffer paths.
 */
package com.bumptech.glide.load;

import static org.junit.Assert.assertEquals;

import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageHeaderLookupTest {

    // Reads into the stream, then knows nothing: the next parser must still see the start.
    private final ImageHeaderParser unknown = new ImageHeaderParser() {
        public ImageType getType(InputStream is) throws java.io.IOException {
            is.read(new byte[4]);
            return ImageType.UNKNOWN;
        }

        // The buffer overloads read nothing, so only the stream calls exercise the case of
        // consumed bytes.
        public ImageType getType(ByteBuffer byteBuffer) {
            return ImageType.UNKNOWN;
        }

        public int getOrientation(InputStream is, com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool pool)
                throws java.io.IOException {
            is.read(new byte[4]);
            return ImageHeaderParser.UNKNOWN_ORIENTATION;
        }

        public int getOrientation(ByteBuffer byteBuffer, com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool pool) {
            return ImageHeaderParser.UNKNOWN_ORIENTATION;
        }
    };

    /**
     * Order matters: with unknown first, every lookup has to pass it to reach the default parser.
     */
    private final List<ImageHeaderParser> parsers = Arrays.asList(unknown, new DefaultImageHeaderParser());

    @Test
    public void typeAndOrientationComeFromTheFirstParserThatKnows() throws Exception {
        // PNG signature and the start of an IHDR chunk; colour type 6 has alpha.
        byte[] png = bytes(0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A, 0, 0, 0, 13, 'I', 'H', 'D', 'R',
                0, 0, 0, 1, 0, 0, 0, 1, 8, 6, 0, 0, 0);
        assertEquals(ImageHeaderParser.ImageType.PNG_A,
                a_2.getType(parsers, new ByteArrayInputStream(png), new LruArrayPool()));
        // The same bytes go through the ByteBuffer overload, which must agree with the stream
        // result.
        assertEquals(ImageHeaderParser.ImageType.PNG_A, a_2.getType(parsers, ByteBuffer.wrap(png)));

        // JPEG with an APP1 Exif segment whose one IFD entry says orientation 6.
        byte[] jpeg = bytes(0xFF, 0xD8, 0xFF, 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
                'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0, 0, 0,
                0xFF, 0xD9);
        assertEquals(6, a_2.getOrientation(parsers, new ByteArrayInputStream(jpeg), new LruArrayPool()));
        // The PNG header carries no orientation, so both parsers answer unknown and the combined
        // result must be UNKNOWN_ORIENTATION.
        assertEquals(ImageHeaderParser.UNKNOWN_ORIENTATION,
                a_2.getOrientation(parsers, new ByteArrayInputStream(png), new LruArrayPool()));
    }

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // The cast keeps the low eight bits, so 0x89 becomes -119 and 0xFF becomes -1, with
            // the same bit patterns the headers need.
            out[i] = (byte) values[i];
        }
        return out;
    }
}
