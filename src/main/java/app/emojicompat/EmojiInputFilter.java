package app.emojicompat;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.WeakReference;

/* Runs EmojiCompat on text entering the TextView; before loading ends, reprocesses the text once it has loaded. */
final class EmojiInputFilter implements InputFilter {
    private final TextView textView;
    private EmojiCompat.InitCallback initCallback;

    EmojiInputFilter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // In the layout editor the text is left as is and EmojiCompat is never touched.
        if (textView.isInEditMode()) return source;
        switch (EmojiCompat.get().getLoadState()) {
            case EmojiCompat.LOAD_STATE_SUCCEEDED:
                // The whole text being set again is left as is
                if (source == null || (dstart == 0 && dend == 0 && dest.length() == 0 && source == textView.getText())) return source;
                // Only the inserted slice start..end is processed; when the slice covers all of
                // source, source is passed on as is.
                CharSequence text = (start == 0 && end == source.length()) ? source : source.subSequence(start, end);
                return EmojiCompat.get().process(text, 0, text.length());
            case EmojiCompat.LOAD_STATE_LOADING:
            case EmojiCompat.LOAD_STATE_DEFAULT:
                // The callback is created once, so every edit made during loading registers the
                // same object.
                if (initCallback == null) initCallback = new InitCallbackImpl(textView, this);
                EmojiCompat.get().registerInitCallback(initCallback);
                // Text typed before loading ends is accepted unprocessed; onInitialized
                // reprocesses the whole text later.
                return source;
            // After a failed load, text stays unprocessed.
            default:
                return source;
        }
    }

    /**
     * A negative position means no selection; with one side missing, the cursor goes to the other.
     */
    static void restoreSelection(Spannable spannable, int start, int end) {
        if (start >= 0 && end >= 0) Selection.setSelection(spannable, start, end);
        else if (start >= 0) Selection.setSelection(spannable, start);
        else if (end >= 0) Selection.setSelection(spannable, end);
    }

    private static class InitCallbackImpl extends EmojiCompat.InitCallback {
        /**
         * Weak references, so a pending callback held by EmojiCompat does not keep the view or the
         * filter alive.
         */
        private final WeakReference<TextView> viewRef;
        private final WeakReference<EmojiInputFilter> filterRef;

        InitCallbackImpl(TextView textView, EmojiInputFilter filter) {
            viewRef = new WeakReference<>(textView);
            filterRef = new WeakReference<>(filter);
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            TextView textView = viewRef.get();
            EmojiInputFilter filter = filterRef.get();
            // Does nothing if the view or filter is gone, the view is detached, or the view no
            // longer uses this filter.
            if (textView == null || filter == null || !textView.isAttachedToWindow()) return;
            boolean registered = false;
            for (InputFilter f : textView.getFilters()) registered |= f == filter;
            if (!registered) return;
            CharSequence result = EmojiCompat.get().process(textView.getText());
            // Selection is read before setText and reapplied after it, so the cursor survives the
            // reprocessing.
            int selectionStart = Selection.getSelectionStart(result);
            int selectionEnd = Selection.getSelectionEnd(result);
            textView.setText(result);
            if (result instanceof Spannable) restoreSelection((Spannable) result, selectionStart, selectionEnd);
        }
    }
}
