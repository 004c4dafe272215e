package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;

public final class b_2 implements c_2.a_2 {

    public final ParcelFileDescriptorRewinder a;

    public final ArrayPool b;

    public b_2(ParcelFileDescriptorRewinder rewinder, ArrayPool arrayPool) {
        this.a = rewinder;
        this.b = arrayPool;
    }

    /**
     * Same open, parse and close sequence as the image-type reader, but it asks for the
     * orientation and passes the array pool on to the parser.
     */
    public final int a(ImageHeaderParser parser) throws IOException {
        RecyclableBufferedInputStream bufferedParcelFileDescriptorInputStream = null;
        try {
            bufferedParcelFileDescriptorInputStream = new RecyclableBufferedInputStream(new FileInputStream(a.rewindAndGet().getFileDescriptor()), b);
            return parser.getOrientation(bufferedParcelFileDescriptorInputStream, b);
        } finally {
            if (bufferedParcelFileDescriptorInputStream != null) {
                bufferedParcelFileDescriptorInputStream.release();
            }
            // This runs after release(), even when the parser throws.
            a.rewindAndGet();
        }
    }
}
