package app.emojicompat;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Runs EmojiCompat on text as it is typed, or defers it with an init callback until loading
 * finishes.
 */
final class EmojiTextWatcher implements TextWatcher {
    private final EditText editText;
    private androidx.emoji2.text.EmojiCompat.InitCallback processor;
    private final boolean ignoreConfigState;
    private boolean enabled;
    private int replaceStrategy = 0;
    private int maxEmojiCount = Integer.MAX_VALUE;

    EmojiTextWatcher(EditText editText, boolean ignoreConfigState) {
        this.editText = editText;
        this.ignoreConfigState = ignoreConfigState;
        this.enabled = true;
    }

    /**
     * Created once and reused, so every registration and unregistration uses the same callback
     * object.
     */
    private androidx.emoji2.text.EmojiCompat.InitCallback getProcessor() {
        if (this.processor == null) {
            this.processor = new WeakEditTextProcessor(this.editText);
        }
        return this.processor;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    /**
     * Acts only in load state 1 on an attached view; the selection is saved before processing and
     * restored after, so the cursor stays put.
     */
    static void reprocessEditText(EditText editText, int loadState) {
        if (loadState == 1) {
            if (editText != null && editText.isAttachedToWindow()) {
                Editable editableText = editText.getEditableText();
                int selectionStart = Selection.getSelectionStart(editableText);
                int selectionEnd = Selection.getSelectionEnd(editableText);
                androidx.emoji2.text.EmojiCompat.get().process(editableText);
                EmojiInputFilter.restoreSelection(editableText, selectionStart, selectionEnd);
            }
        }
    }

    /**
     * A state change drops any pending init callback; enabling reprocesses the whole text right
     * away.
     */
    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            if (this.processor != null) {
                androidx.emoji2.text.EmojiCompat.get().unregisterInitCallback(this.processor);
            }
            this.enabled = enabled;
            if (enabled) {
                reprocessEditText(this.editText, androidx.emoji2.text.EmojiCompat.get().getLoadState());
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (!this.editText.isInEditMode()) {
            // Only changes whose new text is at least as long as the replaced text are processed,
            // so plain deletions are skipped.
            if (!shouldSkipProcessing() && before <= count && (charSequence instanceof Spannable)) {
                int loadState = androidx.emoji2.text.EmojiCompat.get().getLoadState();
                // State 1 processes right away; states 0 and 3 wait for the init callback.
                if (loadState != 0) {
                    if (loadState != 1) {
                        if (loadState != 3) {
                            return;
                        }
                    } else {
                        Spannable spannable = (Spannable) charSequence;
                        androidx.emoji2.text.EmojiCompat.get().process(spannable, start, start + count, this.maxEmojiCount, this.replaceStrategy);
                        return;
                    }
                }
                androidx.emoji2.text.EmojiCompat.get().registerInitCallback(getProcessor());
            }
        }
    }

    /**
     * ignoreConfigState lets processing go ahead even when EmojiCompat is not configured.
     */
    private boolean shouldSkipProcessing() {
        if (!this.enabled || (!this.ignoreConfigState && !androidx.emoji2.text.EmojiCompat.isConfigured())) {
            return true;
        }
        return false;
    }

    private static class WeakEditTextProcessor extends androidx.emoji2.text.EmojiCompat.InitCallback {
        private final Reference<EditText> editTextRef;

        /**
         * Holds the EditText weakly so a pending callback does not keep the view alive; a
         * collected view arrives as null and is skipped.
         */
        WeakEditTextProcessor(EditText editText) {
            this.editTextRef = new WeakReference(editText);
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            EmojiTextWatcher.reprocessEditText((EditText) this.editTextRef.get(), 1);
        }
    }
}
