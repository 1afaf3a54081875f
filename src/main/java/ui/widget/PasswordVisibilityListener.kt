/*
 * Switches an EditText between plain and masked text as a button is checked or unchecked.
 */
package ui.widget

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.CompoundButton
import android.widget.EditText

class PasswordVisibilityListener(
    private val editText: EditText
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        editText.transformationMethod = if (isChecked) HideReturnsTransformationMethod.getInstance()
        else PasswordTransformationMethod.getInstance()
        // Places the cursor after the last character once the transformation is swapped.
        editText.setSelection(editText.text.length)
    }
}
