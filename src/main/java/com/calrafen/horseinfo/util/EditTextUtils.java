/*
 * Attaches a watcher that cuts an EditText's text to at most two digits after the first dot,
 * whether the user types or pastes.
 */
package com.calrafen.horseinfo.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class EditTextUtils {
	/**限制EditText小数点后最多两位*/
	public static void editWatcher(final EditText editText){
		editText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().contains(".")) {
					// "3.145" has 5 - 1 - 1 = 3 digits after the dot, so it becomes "3.14".
					// setText fires this callback again, but the shortened text fails this check,
					// which ends the loop.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						editText.setText(s);
						editText.setSelection(s.length());
					}
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
