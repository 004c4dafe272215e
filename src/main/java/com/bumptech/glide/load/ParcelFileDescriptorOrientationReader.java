/*
 * Reads an image's orientation from a file descriptor held by a rewinder, for one parser per call.
 * It calls rewindAndGet, wraps a new FileInputStream on the descriptor in a pooled buffered
 * stream, lets the parser read, releases the buffer and calls rewindAndGet again.
 * ImageHeaderParserHelper's reader overload casts its OrientationReader to this class and calls it
 * once for each parser until one answers.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;

public final class ParcelFileDescriptorOrientationReader implements ImageHeaderParserHelper.OrientationReader {

    /**
     * Supplies the descriptor; rewindAndGet is called twice on every read.
     */
    public final ParcelFileDescriptorRewinder rewinder;

    /**
     * Backs the buffered stream and is passed on to the parser as well.
     */
    public final ArrayPool arrayPool;

    public ParcelFileDescriptorOrientationReader(ParcelFileDescriptorRewinder rewinder, ArrayPool arrayPool) {
        this.rewinder = rewinder;
        this.arrayPool = arrayPool;
    }

    /**
     * Same open, parse and close sequence as the image-type reader, but it asks for the
     * orientation and passes the array pool on to the parser.
     */
    public final int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
        // Left null if building the stream fails, so the finally block can tell whether anything
        // needs releasing.
        RecyclableBufferedInputStream bufferedParcelFileDescriptorInputStream = null;
        try {
            bufferedParcelFileDescriptorInputStream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), arrayPool);
            return parser.getOrientation(bufferedParcelFileDescriptorInputStream, arrayPool);
        } finally {
            if (bufferedParcelFileDescriptorInputStream != null) {
                bufferedParcelFileDescriptorInputStream.release();
            }
            // This runs after release(), even when the parser throws.
            rewinder.rewindAndGet();
        }
    }
}
