/*
 * Ties an EditText to a clear icon and an optional CheckBox that switches password masking. Both
 * controls follow the field's text. On a focus change they show only when the field is focused and
 * has text. On each edit they show whenever text is non-empty, without checking focus. Clicking
 * the icon empties the field, which fires the watcher and hides both controls. Each call replaces
 * the field's focus listener but adds one more TextWatcher.
 */
package com.drabera.kotlin.utils

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView

object EditTextUtils {
    fun setClearVisibility(editText: EditText, imageView: ImageView, checkBox: CheckBox?) {
        editText.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                // Losing focus hides the controls even when text remains.
                if (hasFocus && !TextUtils.isEmpty(editText.text)) {
                    imageView.visibility = View.VISIBLE
                    if (checkBox != null) checkBox.visibility = View.VISIBLE
                } else {
                    imageView.visibility = View.GONE
                    if (checkBox != null) checkBox.visibility = View.GONE
                }
            }
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // This also runs after the icon's setText(""), so clearing hides the icon and the
                // checkbox.
                if (TextUtils.isEmpty(editText.text)) {
                    imageView.visibility = View.GONE
                    if (checkBox != null) checkBox.visibility = View.GONE
                } else {
                    imageView.visibility = View.VISIBLE
                    if (checkBox != null) checkBox.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        imageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                editText.setText("")
            }
        })
        // With a null checkBox, only the clear icon is wired up.
        if (checkBox != null) {
            // Checked shows the password in plain text, unchecked masks it
            checkBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    if (isChecked) {
                        editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    } else {
                        editText.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    // Switching the transformation method can move the cursor. This puts it back
                    // after the last character; for "abc" the selection becomes 3.
                    editText.setSelection(editText.text.length)
                }
            })
        }
    }
}
