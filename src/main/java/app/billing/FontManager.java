/*
 * Lazily loads a bold and a regular typeface from the app's assets and applies one of them to a
 * view tree. applyFont walks ViewGroups recursively and sets the typeface on TextView leaves. Each
 * loaded Typeface is cached on the instance, so later calls on the same FontManager reuse it.
 */
package app.billing;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

/*
 * FontManager — Loads custom fonts from assets and applies them to the view hierarchy.
 */
public class FontManager {

	AssetManager assets;

	public FontManager(AssetManager inManager) {
		assets = inManager;
	}

	Typeface boldFont;

	Typeface regularFont;

	public static void applyFont(View v, Typeface font) {
		// A ViewGroup with no children falls through to the leaf checks and is left unchanged.
		if ((v instanceof ViewGroup) &&
				(((ViewGroup)v).getChildCount() != 0)) {
			for (int i = 0, j = ((ViewGroup)v).getChildCount(); i < j; i++) {
				applyFont((((ViewGroup)v).getChildAt(i)), font);
			}
		} else {
			if (v instanceof TextView) {
				((TextView)v).setTypeface(font);
			} else {
				if (v instanceof CheckBox) {
					((CheckBox)v).setTypeface(font);
				} else {
					if (v instanceof Button) {
						((Button)v).setTypeface(font);
					} else {
						if (v instanceof EditText) {
							((EditText)v).setTypeface(font);
						}
					}
				}
			}
		}
	}

	public Typeface getBoldFont() {
		if (boldFont == null) {
			// The .ttf asset is tried first and the .otf only if that fails. A failure on the .otf
			// propagates to the caller, and getRegularFont follows the same steps.
			try {
				boldFont = Typeface.createFromAsset(assets, "fonts/DefautBold.ttf");
			} catch (Exception e) {
				boldFont = Typeface.createFromAsset(assets, "fonts/DefautBold.otf");
			}
		}
		return boldFont;
	}

	public Typeface getRegularFont() {
		if (regularFont == null) {
			try {
				regularFont = Typeface.createFromAsset(assets, "fonts/DefautRegular.ttf");
			} catch (Exception e) {
				regularFont = Typeface.createFromAsset(assets, "fonts/DefautRegular.otf");
			}
		}
		return regularFont;
	}

	public void applyBold(View v) {
		applyFont(v, getBoldFont());
	}

	public void applyRegular(View v) {
		applyFont(v, getRegularFont());
	}

}
