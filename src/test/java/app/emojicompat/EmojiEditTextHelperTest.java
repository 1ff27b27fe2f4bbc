package app.emojicompat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmojiEditTextHelperTest {

    @Test
    public void addsAndRemovesItsFilterAndWrapsAllButPasswordMasking() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        // The second argument turns emoji handling on. With false, as in the next test, the
        // filters pass through untouched.
        EmojiEditTextHelper helper = new EmojiEditTextHelper(editText, true);
        // Building the helper attaches its EmojiTextWatcher to the field.
        assertTrue(shadowOf(editText).getWatchers().stream().anyMatch(w -> w instanceof EmojiTextWatcher));

        InputFilter other = new InputFilter.LengthFilter(10);
        // The emoji filter is appended after the existing ones, so one filter becomes two.
        InputFilter[] filters = helper.filter(new InputFilter[]{other});
        assertEquals(2, filters.length);
        assertTrue(filters[1] instanceof EmojiInputFilter);
        // An array that already holds the emoji filter comes back as the same instance, so no
        // duplicate filter is added.
        assertSame(filters, helper.filter(filters));

        TransformationMethod single = SingleLineTransformationMethod.getInstance();
        TransformationMethod wrapped = helper.wrapTransformation(single);
        assertSame(single, ((EmojiTransformationMethod) wrapped).getOriginalMethod());
        // Wrapping an already wrapped method returns it unchanged.
        assertSame(wrapped, helper.wrapTransformation(wrapped));
        TransformationMethod password = PasswordTransformationMethod.getInstance();
        // Password masking is never wrapped.
        assertSame(password, helper.wrapTransformation(password));

        editText.setFilters(filters);
        // Disabling removes the emoji filter from the field and makes wrapping return the original
        // method.
        helper.setEnabled(false);
        assertArrayEquals(new InputFilter[]{other}, editText.getFilters());
        assertSame(single, helper.wrapTransformation(wrapped));
    }

    @Test
    public void leavesFiltersAloneWhileEmojiCompatIsNotConfigured() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        InputFilter[] filters = {new InputFilter.AllCaps()};
        assertSame(filters, new EmojiEditTextHelper(editText, false).filter(filters));
    }
}
