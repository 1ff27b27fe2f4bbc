/*
 * Turns emoji support on or off for a TextView by adding or removing an emoji input filter and by
 * wrapping or unwrapping its transformation method. The helper forwards every call to one delegate
 * chosen at construction. The gated delegate checks EmojiCompat.isConfigured() on each call: while
 * it is false, filters and transformations pass through untouched; once it is true, the gated
 * delegate forwards to the enabled delegate it wraps. For an EditText the helper also attaches an
 * EmojiTextWatcher, and setEnabled keeps that watcher's flag in step once EmojiCompat is
 * configured.
 */
package app.emojicompat;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.util.Preconditions;
import androidx.emoji2.text.EmojiCompat;

public final class EmojiEditTextHelper {
    private final CompatDelegate delegate;
    /**
     * Stays null unless the view is an EditText, so setEnabled checks for null before touching it.
     */
    private EmojiTextWatcher textWatcher;

    public EmojiEditTextHelper(TextView textView, boolean expectInitializedEmojiCompat) {
        Preconditions.checkNotNull(textView, "textView cannot be null");
        // When EmojiCompat may not be set up yet, the gated delegate is used, and it rechecks
        // configuration on every call rather than once here.
        if (!expectInitializedEmojiCompat) {
            this.delegate = new EmojiGatedDelegate(textView);
        } else {
            this.delegate = new EnabledDelegate(textView);
        }
        // An EditText also gets the watcher that processes typed text
        if (textView instanceof EditText) {
            // The same flag tells the watcher whether to ignore EmojiCompat's configuration state
            // when deciding to process text.
            this.textWatcher = new EmojiTextWatcher((EditText) textView, expectInitializedEmojiCompat);
            ((EditText) textView).addTextChangedListener(this.textWatcher);
        }
    }

    public InputFilter[] filter(InputFilter[] inputFilterArr) {
        return this.delegate.filter(inputFilterArr);
    }

    public boolean isEnabled() {
        return this.delegate.isEnabled();
    }

    public void applyTransformation(boolean apply) {
        this.delegate.applyTransformation(apply);
    }

    public void setEnabled(boolean enabled) {
        this.delegate.setEnabled(enabled);
        // The watcher is toggled only once EmojiCompat is configured, because the watcher's
        // setEnabled calls EmojiCompat.get().
        if (this.textWatcher != null && EmojiCompat.isConfigured()) {
            this.textWatcher.setEnabled(enabled);
        }
    }

    public TransformationMethod wrapTransformation(TransformationMethod method) {
        return this.delegate.wrapTransformation(method);
    }

    private static class EmojiGatedDelegate extends CompatDelegate {
        private final EnabledDelegate enabledDelegate;

        EmojiGatedDelegate(TextView textView) {
            this.enabledDelegate = new EnabledDelegate(textView);
        }

        /**
         * Re-evaluated on every call, so behaviour switches as soon as EmojiCompat becomes
         * configured.
         */
        private boolean isEmojiUnavailable() {
            return !EmojiCompat.isConfigured();
        }

        @Override
        public boolean isEnabled() {
            // Not gated: reports the stored flag even before EmojiCompat is configured.
            return this.enabledDelegate.isEnabled();
        }

        @Override
        InputFilter[] filter(InputFilter[] inputFilterArr) {
            if (isEmojiUnavailable()) {
                return inputFilterArr;
            }
            return this.enabledDelegate.filter(inputFilterArr);
        }

        @Override
        void applyTransformation(boolean apply) {
            if (!isEmojiUnavailable()) {
                this.enabledDelegate.applyTransformation(apply);
            }
        }

        @Override
        void setEnabled(boolean enabled) {
            // Before configuration only the flag is recorded and the view is left alone; later
            // filter and wrap calls, made after configuration, honour it.
            if (isEmojiUnavailable()) {
                this.enabledDelegate.setEnabledWithoutUpdate(enabled);
            } else {
                this.enabledDelegate.setEnabled(enabled);
            }
        }

        @Override
        TransformationMethod wrapTransformation(TransformationMethod method) {
            if (isEmojiUnavailable()) {
                return method;
            }
            return this.enabledDelegate.wrapTransformation(method);
        }
    }

    /**
     * Owns one emoji filter per view; the enabled flag starts true, so filters and transformations
     * are added until setEnabled(false).
     */
    private static class EnabledDelegate extends CompatDelegate {
        private final TextView textView;
        /**
         * A single instance is kept so addEmojiFilter can find it by identity and avoid appending
         * it twice.
         */
        private final EmojiInputFilter emojiInputFilter;
        private boolean enabled;

        EnabledDelegate(TextView textView) {
            this.textView = textView;
            this.enabled = true;
            this.emojiInputFilter = new EmojiInputFilter(textView);
        }

        /**
         * Scans by reference. If this filter is already present, the same array comes back
         * unchanged; otherwise a copy one longer is returned with it last, e.g. [A, B] becomes [A,
         * B, emoji].
         */
        private InputFilter[] addEmojiFilter(InputFilter[] inputFilterArr) {
            int length = inputFilterArr.length;
            int i = 0;
            while (i < length) {
                if (inputFilterArr[i] != this.emojiInputFilter) {
                    i++;
                } else {
                    return inputFilterArr;
                }
            }
            InputFilter[] inputFilterArr2 = new InputFilter[inputFilterArr.length + 1];
            System.arraycopy(inputFilterArr, 0, inputFilterArr2, 0, length);
            inputFilterArr2[length] = this.emojiInputFilter;
            return inputFilterArr2;
        }

        /**
         * Keys are array positions. Any EmojiInputFilter matches by type, not just this delegate's
         * instance.
         */
        private SparseArray<InputFilter> findEmojiFilters(InputFilter[] inputFilterArr) {
            SparseArray<InputFilter> sparseArray = new SparseArray<>(1);
            for (int i = 0; i < inputFilterArr.length; i++) {
                InputFilter inputFilter = inputFilterArr[i];
                if (inputFilter instanceof EmojiInputFilter) {
                    sparseArray.put(i, inputFilter);
                }
            }
            return sparseArray;
        }

        /**
         * Builds a shorter copy without the matched positions, e.g. [A, E, B] has E at key 1,
         * giving a new array of length 2 holding [A, B]. With no match, the input array itself is
         * returned.
         */
        private InputFilter[] removeEmojiFilters(InputFilter[] inputFilterArr) {
            SparseArray<InputFilter> findEmojiFilters = findEmojiFilters(inputFilterArr);
            if (findEmojiFilters.size() == 0) {
                return inputFilterArr;
            }
            int length = inputFilterArr.length;
            InputFilter[] inputFilterArr2 = new InputFilter[(inputFilterArr.length - findEmojiFilters.size())];
            int target = 0;
            for (int i = 0; i < length; i++) {
                // A negative index means this position is not an emoji filter, so it is kept in
                // order.
                if (findEmojiFilters.indexOfKey(i) < 0) {
                    inputFilterArr2[target] = inputFilterArr[i];
                    target++;
                }
            }
            return inputFilterArr2;
        }

        private TransformationMethod unwrapTransformation(TransformationMethod transformationMethod) {
            if (transformationMethod instanceof EmojiTransformationMethod) {
                return ((EmojiTransformationMethod) transformationMethod).getOriginalMethod();
            }
            return transformationMethod;
        }

        /**
         * Reads the view's current filters so the add or remove rule is applied on top of whatever
         * else is installed.
         */
        private void updateFilters() {
            InputFilter[] filters = this.textView.getFilters();
            this.textView.setFilters(filter(filters));
        }

        /**
         * Password transformations are left unwrapped so masked text is not run through emoji
         * processing. An existing emoji wrapper is returned as is, so wrappers never nest.
         */
        private TransformationMethod wrapWithEmojiTransformation(TransformationMethod transformationMethod) {
            if (transformationMethod instanceof EmojiTransformationMethod) {
                return transformationMethod;
            }
            if (transformationMethod instanceof PasswordTransformationMethod) {
                return transformationMethod;
            }
            return new EmojiTransformationMethod(transformationMethod);
        }

        @Override
        InputFilter[] filter(InputFilter[] inputFilterArr) {
            if (!this.enabled) {
                return removeEmojiFilters(inputFilterArr);
            }
            return addEmojiFilter(inputFilterArr);
        }

        @Override
        public boolean isEnabled() {
            return this.enabled;
        }

        @Override
        void setEnabled(boolean enabled) {
            // The view is updated at once: transformation first, then filters, both following the
            // new flag.
            this.enabled = enabled;
            updateTransformation();
            updateFilters();
        }

        @Override
        TransformationMethod wrapTransformation(TransformationMethod transformationMethod) {
            if (this.enabled) {
                return wrapWithEmojiTransformation(transformationMethod);
            }
            // When disabled, a wrapper is replaced by the method it holds, and any other method is
            // returned unchanged.
            return unwrapTransformation(transformationMethod);
        }

        void updateTransformation() {
            this.textView.setTransformationMethod(wrapTransformation(this.textView.getTransformationMethod()));
        }

        @Override
        void applyTransformation(boolean apply) {
            // Passing false does nothing; there is no path here that removes the transformation.
            if (apply) {
                updateTransformation();
            }
        }

        /**
         * Records the flag without touching the view; the gated delegate uses this while
         * EmojiCompat is not configured.
         */
        void setEnabledWithoutUpdate(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * Operations the helper forwards; both implementations are chosen once in the helper's
     * constructor.
     */
    static abstract class CompatDelegate {
        public abstract boolean isEnabled();

        abstract void applyTransformation(boolean apply);

        abstract InputFilter[] filter(InputFilter[] inputFilterArr);

        abstract void setEnabled(boolean enabled);

        abstract TransformationMethod wrapTransformation(TransformationMethod transformationMethod);
    }
}
