/*
 * Reports clicks through a Handler.Callback instead of acting itself, so one callback can serve
 * many links and tell them apart by index.
 */
package spans;

import android.os.Handler;
import android.os.Message;
import android.text.style.ClickableSpan;
import android.view.View;

/** A link in a text: a click hands the callback a Message with what = index and obj = text. */
public final class ClickableTextSpan extends ClickableSpan {
    public final String text;
    public final int index;
    public final Handler.Callback callback;

    public ClickableTextSpan(String text, int index, Handler.Callback callback) {
        this.text = text;
        this.index = index;
        this.callback = callback;
    }

    @Override
    public void onClick(View widget) {
        // The Message has no target Handler; it goes straight to the callback and is never queued.
        callback.handleMessage(Message.obtain(null, index, text));
    }
}
