/*
 * A TextWatcher reformats the field after each edit. beforeTextChanged notes whether a lone space
 * is being deleted, and afterTextChanged runs format. The formatting flag keeps the field's own
 * replace from running format again.
 */
package com.pribevan.xsb.loginregister.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * Phone number field: keeps at most 11 digits and shows them as 3-4-4 with spaces
 * ("138 0013 8000", 13 characters). getNoSpaceText() gives the bare number.
 */
public class PhoneEditText extends AppCompatEditText {

    private static final int MAX_DIGITS = 11;

    private boolean formatting;
    /** Where a single space was just deleted (backspace on a separator), or -1. */
    private int deletedSpace = -1;

    public PhoneEditText(Context context) {
        super(context);
        init();
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!formatting) {
                    // Only a single removed character with nothing inserted, where that character
                    // is a space, records its index; any other edit resets it to -1.
                    deletedSpace = count == 1 && after == 0 && s.charAt(start) == ' ' ? start : -1;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!formatting) {
                    format(s);
                }
            }
        });
    }

    private void format(Editable s) {
        String text = s.toString();
        // getSelectionEnd can be -1 or past the text, so the cursor then falls back to the end.
        int cursor = getSelectionEnd();
        if (cursor < 0 || cursor > text.length()) {
            cursor = text.length();
        }
        // Deleting a separator deletes the digit before it, or the space would come straight back.
        if (deletedSpace > 0 && deletedSpace <= text.length()) {
            // For "138 0013 8000", backspace after the space gives deletedSpace 3 and "1380013
            // 8000", which becomes "130013 8000" with the cursor at 2. Index 0 is excluded because
            // no digit stands before it.
            text = text.substring(0, deletedSpace - 1) + text.substring(deletedSpace);
            cursor = deletedSpace - 1;
        }
        deletedSpace = -1;

        int digitsBeforeCursor = 0;
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Non-digits, including the old spaces, and any digits past the eleventh are dropped;
            // digitsBeforeCursor counts only kept digits.
            if (c >= '0' && c <= '9' && digits.length() < MAX_DIGITS) {
                digits.append(c);
                if (i < cursor) {
                    digitsBeforeCursor++;
                }
            }
        }
        StringBuilder formatted = new StringBuilder();
        int selection = 0;
        for (int i = 0; i < digits.length(); i++) {
            if (i == 3 || i == 7) {
                formatted.append(' ');
            }
            formatted.append(digits.charAt(i));
            // The caret lands just after the last digit that was left of the cursor, or at 0 if
            // there was none.
            if (i < digitsBeforeCursor) {
                selection = formatted.length();
            }
        }
        // The flag is set around replace because replace calls the watcher again.
        if (!formatted.toString().equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
        }
        setSelection(Math.min(selection, s.length()));
    }

    /** The number without the separating spaces. */
    public String getNoSpaceText() {
        return getText() == null ? "" : getText().toString().replace(" ", "");
    }
}
