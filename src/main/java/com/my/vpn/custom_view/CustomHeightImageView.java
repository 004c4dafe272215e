/*
 * An image view whose height is set from its measured width times an aspect ratio read from XML.
 * If drawing throws, the exception is caught instead of reaching the view system, and when a
 * callback is set, the fragment's logo view is switched to a fixed header drawable.
 */
package com.my.vpn.custom_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.my.vpn.premium.FragmentPurchaseNoAds.HeaderErrorHandler;
import com.vpn.proxyshieldvpn.R;

public class CustomHeightImageView extends AppCompatImageView {
    public interface DrawErrorCallback {
    }

    public float aspectRatio;
    public DrawErrorCallback errorCallback;

    public CustomHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.aspectRatio = 1.0f;
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CustomHeightImageView, 0, 0);
        // The ratio stays at 1.0 (a square view) when the layout gives no aspectRatio; the
        // TypedArray is recycled once the one value has been read.
        this.aspectRatio = attributes.getFloat(R.styleable.CustomHeightImageView_aspectRatio, 1.0f);
        attributes.recycle();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored. For example, width 400 with ratio 0.5 gives height 200, and
        // the int cast drops any fraction.
        setMeasuredDimension(width, (int) (width * this.aspectRatio));
    }

    @Override
    public final void draw(Canvas canvas) {
        try {
            super.draw(canvas);
        } catch (Exception e) {
            // Fall back to a static header image when drawing fails.
            DrawErrorCallback drawErrorCallback = this.errorCallback;
            if (drawErrorCallback != null) {
                // The callback must be a HeaderErrorHandler, or the cast throws
                // ClassCastException. Clearing the logo's callback means a later draw failure
                // there is not handled again.
                CustomHeightImageView imageView = ((HeaderErrorHandler) drawErrorCallback).fragment.binding.logo;
                imageView.errorCallback = null;
                imageView.setImageResource(R.drawable.purchase_header_no_ads_x01);
            }
        }
    }
}
