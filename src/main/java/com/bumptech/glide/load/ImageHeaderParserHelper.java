/*
 * Asks a list of image header parsers, in order, for an image's orientation or type and returns
 * the first definite answer. The InputStream and ByteBuffer overloads mark or rewind the shared
 * input so that every parser starts from the same place. The reader overloads hand each parser to
 * a ParcelFileDescriptor reader, which opens a fresh stream per parser. Earlier parsers win: a
 * later one is asked only when all before it reported unknown.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ImageHeaderParserHelper {

    /**
     * An empty marker type. getOrientation casts it to ParcelFileDescriptorOrientationReader, so
     * any other implementation throws ClassCastException.
     */
    public interface OrientationReader {
    }

    /**
     * An empty marker type. getType casts it to ParcelFileDescriptorTypeReader in the same way.
     */
    public interface TypeReader {
    }

    // Returns the first orientation any parser reports, or -1 if none can tell.
    public static int getOrientation(@NonNull List<ImageHeaderParser> parsers, OrientationReader reader) throws IOException {
        // An empty list skips the loop and returns unknown at once.
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            // No mark or reset here: the reader opens and rewinds its own stream for each parser.
            int orientation = ((ParcelFileDescriptorOrientationReader) reader).getOrientationAndRewind(parsers.get(i));
            if (orientation != ImageHeaderParser.UNKNOWN_ORIENTATION) {
                return orientation;
            }
        }
        return ImageHeaderParser.UNKNOWN_ORIENTATION;
    }

    // Returns the first known image type any parser reports, or UNKNOWN.
    @NonNull
    public static ImageHeaderParser.ImageType getType(@NonNull List<ImageHeaderParser> parsers, TypeReader reader) throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType imageType = ((ParcelFileDescriptorTypeReader) reader).getTypeAndRewind(parsers.get(i));
            if (imageType != ImageHeaderParser.ImageType.UNKNOWN) {
                return imageType;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Example: parsers [A, B], where A reports unknown and B reports 6. A reads from the mark, the
     * stream resets, B reads from the same point, and 6 is returned after one more reset.
     */
    public static int getOrientation(@NonNull List<ImageHeaderParser> parsers, InputStream is, @NonNull ArrayPool arrayPool) throws IOException {
        // A null stream returns -1 without consulting any parser.
        if (is == null) {
            return ImageHeaderParser.UNKNOWN_ORIENTATION;
        }
        // mark and reset need mark support, so streams without it are wrapped first.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, arrayPool);
        }
        // Each parser may read up to 5 MB before the stream is reset for the next one.
        is.mark(5242880);
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                // Unlike the type lookup, the parser is also given the array pool.
                int orientation = parser.getOrientation(is, arrayPool);
                if (orientation != ImageHeaderParser.UNKNOWN_ORIENTATION) {
                    return orientation;
                }
            } finally {
                // Resetting in finally puts the stream back at the mark after every parser,
                // whether it returns, gives up or throws. The caller also gets the stream back at
                // its start.
                is.reset();
            }
        }
        // Reached when the list is empty or every parser reported unknown.
        return ImageHeaderParser.UNKNOWN_ORIENTATION;
    }

    @NonNull
    public static ImageHeaderParser.ImageType getType(@NonNull List<ImageHeaderParser> parsers, InputStream is, @NonNull ArrayPool arrayPool) throws IOException {
        // A null stream returns UNKNOWN without consulting any parser.
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        // Same wrapping as the orientation overload, giving mark and reset support.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, arrayPool);
        }
        // Each parser may read up to 5 MB before the stream is reset for the next one.
        is.mark(5242880);
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                // Only the stream goes to the parser here; the pool serves the wrapping buffer
                // alone.
                ImageHeaderParser.ImageType type = parser.getType(is);
                if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                // Each parser starts from the mark, even when the one before it threw.
                is.reset();
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Needs no mark or read limit: every parser sees the whole buffer from position zero.
     */
    @NonNull
    public static ImageHeaderParser.ImageType getType(@NonNull List<ImageHeaderParser> parsers, ByteBuffer buffer) throws IOException {
        // A null buffer returns UNKNOWN without consulting any parser.
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                ImageHeaderParser.ImageType type = parser.getType(buffer);
                if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                // Runs after every parser, including when it returns a type or throws.
                ByteBufferUtil.rewind(buffer);
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
