package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import g3.w_2;

import java.io.FileInputStream;
import java.io.IOException;

public final class b_2 implements c_2.a_2 {

    public final ParcelFileDescriptorRewinder a;

    public final a3.b_2 b;

    public b_2(ParcelFileDescriptorRewinder rewinder, a3.b_2 arrayPool) {
        this.a = rewinder;
        this.b = arrayPool;
    }

    /**
     * Same open, parse and close sequence as the image-type reader, but it asks for the
     * orientation and passes the array pool on to the parser.
     */
    public final int a(ImageHeaderParser parser) throws IOException {
        w_2 bufferedParcelFileDescriptorInputStream = null;
        try {
            bufferedParcelFileDescriptorInputStream = new w_2(new FileInputStream(a.a().getFileDescriptor()), b);
            return parser.getOrientation(bufferedParcelFileDescriptorInputStream, b);
        } finally {
            if (bufferedParcelFileDescriptorInputStream != null) {
                bufferedParcelFileDescriptorInputStream.c();
            }
            // This runs after c(), even when the parser throws.
            a.a();
        }
    }
}
