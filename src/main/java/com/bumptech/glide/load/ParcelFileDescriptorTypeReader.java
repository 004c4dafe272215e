/*
 * Reads an image's type from a rewinder's file descriptor for one parser per call. The parser gets
 * a pooled buffered stream over a fresh FileInputStream. ImageHeaderParserHelper's getType reader
 * overload casts its TypeReader to this class and calls getTypeAndRewind for each parser until one
 * reports a known type.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;

public final class ParcelFileDescriptorTypeReader implements ImageHeaderParserHelper.TypeReader {

    public final ParcelFileDescriptorRewinder rewinder;

    /**
     * Backs only the buffered stream; the type parser, unlike the orientation one, never receives
     * it.
     */
    public final ArrayPool arrayPool;

    public ParcelFileDescriptorTypeReader(ParcelFileDescriptorRewinder rewinder, ArrayPool arrayPool) {
        this.rewinder = rewinder;
        this.arrayPool = arrayPool;
    }

    /**
     * Calls the rewinder's rewindAndGet() once to open a stream on its descriptor and again in the
     * finally block, so the second call runs even when getType throws.
     */
    public final ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
        RecyclableBufferedInputStream bufferedParcelFileDescriptorInputStream = null;
        try {
            bufferedParcelFileDescriptorInputStream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), arrayPool);
            // The try block returns the parser's answer, and the finally block then runs before it
            // reaches the caller.
            return parser.getType(bufferedParcelFileDescriptorInputStream);
        } finally {
            // The stream is null here if building it failed, so release() is only called on a
            // stream that was actually created.
            if (bufferedParcelFileDescriptorInputStream != null) {
                bufferedParcelFileDescriptorInputStream.release();
            }
            rewinder.rewindAndGet();
        }
    }
}
