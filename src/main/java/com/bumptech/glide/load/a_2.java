package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import g3.w_2;

import java.io.FileInputStream;
import java.io.IOException;

public final class a_2 implements c_2.b_2 {

    public final ParcelFileDescriptorRewinder a;

    public final a3.b_2 b;

    public a_2(ParcelFileDescriptorRewinder rewinder, a3.b_2 arrayPool) {
        this.a = rewinder;
        this.b = arrayPool;
    }

    /**
     * Calls the rewinder's a() once to open a stream on its descriptor and again in the finally
     * block, so the second call runs even when getType throws.
     */
    public final ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
        w_2 bufferedParcelFileDescriptorInputStream = null;
        try {
            bufferedParcelFileDescriptorInputStream = new w_2(new FileInputStream(a.a().getFileDescriptor()), b);
            return parser.getType(bufferedParcelFileDescriptorInputStream);
        } finally {
            // The stream is null here if building it failed, so c() is only called on a stream
            // that was actually created.
            if (bufferedParcelFileDescriptorInputStream != null) {
                bufferedParcelFileDescriptorInputStream.c();
            }
            a.a();
        }
    }
}
