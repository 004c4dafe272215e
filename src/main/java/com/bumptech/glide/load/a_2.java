package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;

public final class a_2 implements c_2.b_2 {

    public final ParcelFileDescriptorRewinder a;

    public final ArrayPool b;

    public a_2(ParcelFileDescriptorRewinder rewinder, ArrayPool arrayPool) {
        this.a = rewinder;
        this.b = arrayPool;
    }

    /**
     * Calls the rewinder's rewindAndGet() once to open a stream on its descriptor and again in the
     * finally block, so the second call runs even when getType throws.
     */
    public final ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
        RecyclableBufferedInputStream bufferedParcelFileDescriptorInputStream = null;
        try {
            bufferedParcelFileDescriptorInputStream = new RecyclableBufferedInputStream(new FileInputStream(a.rewindAndGet().getFileDescriptor()), b);
            return parser.getType(bufferedParcelFileDescriptorInputStream);
        } finally {
            // The stream is null here if building it failed, so release() is only called on a
            // stream that was actually created.
            if (bufferedParcelFileDescriptorInputStream != null) {
                bufferedParcelFileDescriptorInputStream.release();
            }
            a.rewindAndGet();
        }
    }
}
