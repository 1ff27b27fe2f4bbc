/*
 * Processes emoji in text as it is typed into an EditText, using EmojiCompat once it has loaded.
 * onTextChanged handles only inserted text. When loading has succeeded, it processes the inserted
 * range at once; while loading is pending, it registers a lazily created init callback that later
 * reprocesses the whole text through reprocessEditText. setEnabled toggles processing, unregisters
 * any created callback and reprocesses when turned back on.
 */
package app.emojicompat;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

final class EmojiTextWatcher implements TextWatcher {
    private final EditText editText;
    private EmojiCompat.InitCallback initCallback;
    /**
     * When true, processing does not wait for EmojiCompat.isConfigured().
     */
    private final boolean ignoreConfigState;
    private boolean enabled;
    /**
     * Both limits are passed unchanged to EmojiCompat.process; Integer.MAX_VALUE places no
     * practical cap on emoji count.
     */
    private int replaceStrategy = EmojiCompat.REPLACE_STRATEGY_DEFAULT;
    private int maxEmojiCount = Integer.MAX_VALUE;

    EmojiTextWatcher(EditText editText, boolean ignoreConfigState) {
        this.editText = editText;
        this.ignoreConfigState = ignoreConfigState;
        this.enabled = true;
    }

    /**
     * Created once and reused so registering and unregistering act on the same object.
     */
    private EmojiCompat.InitCallback getInitCallback() {
        if (this.initCallback == null) {
            this.initCallback = new InitCallbackImpl(this.editText);
        }
        return this.initCallback;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    /**
     * Acts only in LOAD_STATE_SUCCEEDED on an attached view; the selection is saved before
     * processing and restored after, so the cursor stays put.
     */
    static void reprocessEditText(EditText editText, int loadState) {
        if (loadState == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            if (editText != null && editText.isAttachedToWindow()) {
                Editable editableText = editText.getEditableText();
                int selectionStart = Selection.getSelectionStart(editableText);
                int selectionEnd = Selection.getSelectionEnd(editableText);
                EmojiCompat.get().process(editableText);
                EmojiInputFilter.restoreSelection(editableText, selectionStart, selectionEnd);
            }
        }
    }

    public void setEnabled(boolean enabled) {
        // Nothing happens when the flag is unchanged.
        if (this.enabled != enabled) {
            if (this.initCallback != null) {
                EmojiCompat.get().unregisterInitCallback(this.initCallback);
            }
            this.enabled = enabled;
            if (enabled) {
                // Catches up text typed while disabled; reprocessEditText acts only if loading has
                // already succeeded.
                reprocessEditText(this.editText, EmojiCompat.get().getLoadState());
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Skipped in layout editor previews.
        if (!this.editText.isInEditMode()) {
            // before <= count lets insertions through and skips shrinking edits: deleting 3 chars
            // gives before 3, count 0 and is skipped, while typing 1 char gives 0 and 1 and is
            // processed. Spans need a Spannable.
            if (!shouldSkipProcessing() && before <= count && (charSequence instanceof Spannable)) {
                int loadState = EmojiCompat.get().getLoadState();
                // LOAD_STATE_SUCCEEDED processes right away; LOAD_STATE_LOADING and
                // LOAD_STATE_DEFAULT wait for the init callback.
                if (loadState != EmojiCompat.LOAD_STATE_LOADING) {
                    if (loadState != EmojiCompat.LOAD_STATE_SUCCEEDED) {
                        // Any other state, such as a failed load, leaves the text as typed.
                        if (loadState != EmojiCompat.LOAD_STATE_DEFAULT) {
                            return;
                        }
                    } else {
                        Spannable spannable = (Spannable) charSequence;
                        // Only the inserted range is processed, e.g. pasting 4 chars at index 10
                        // covers 10 to 14.
                        EmojiCompat.get().process(spannable, start, start + count, this.maxEmojiCount, this.replaceStrategy);
                        return;
                    }
                }
                EmojiCompat.get().registerInitCallback(getInitCallback());
            }
        }
    }

    private boolean shouldSkipProcessing() {
        return !this.enabled || (!this.ignoreConfigState && !EmojiCompat.isConfigured());
    }

    private static class InitCallbackImpl extends EmojiCompat.InitCallback {
        /**
         * Weak, so a pending callback does not keep the EditText alive; get() may then return
         * null, which reprocessEditText checks.
         */
        private final Reference<EditText> editTextRef;

        InitCallbackImpl(EditText editText) {
            this.editTextRef = new WeakReference<>(editText);
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            // The callback runs after a successful load, so the success state is passed directly.
            EmojiTextWatcher.reprocessEditText(this.editTextRef.get(), EmojiCompat.LOAD_STATE_SUCCEEDED);
        }
    }
}
