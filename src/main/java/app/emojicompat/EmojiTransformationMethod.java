package app.emojicompat;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

/* Wraps a TransformationMethod and runs EmojiCompat on its output once loaded. */
class EmojiTransformationMethod implements TransformationMethod {
    private final TransformationMethod originalMethod;

    EmojiTransformationMethod(TransformationMethod originalMethod) {
        this.originalMethod = originalMethod;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        if (view.isInEditMode()) return source;
        // The wrapped method runs first and EmojiCompat sees its output; with no wrapped method
        // the text is used as is.
        if (originalMethod != null) source = originalMethod.getTransformation(source, view);
        // Until loading succeeds, text is shown without emoji processing.
        if (source != null && EmojiCompat.get().getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            return EmojiCompat.get().process(source);
        }
        return source;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        // Forwarded so the wrapped method keeps its focus behaviour.
        if (originalMethod != null) originalMethod.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
    }

    public TransformationMethod getOriginalMethod() {
        return originalMethod;
    }
}
