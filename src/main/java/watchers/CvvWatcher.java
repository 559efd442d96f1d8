/*
 * Holds the security-code text that FieldWatcher trims on each edit. setCvvLength picks the digit
 * count isValid demands, while filter caps input at four characters whatever that count is.
 */
package watchers;

import android.text.InputFilter;
import android.text.Spanned;

/** The security code; valid at the card type's length, else at 3 or 4 digits. */
public class CvvWatcher extends FieldWatcher implements InputFilter, validation.CvvValidator {
    private static final int MAX_DIGITS = 4;
    private int cvvLength = -1;

    @Override
    public int getCvvLength() {
        return cvvLength;
    }

    @Override
    public void setCvvLength(int length) {
        cvvLength = length;
    }

    public String getCvv() {
        return value;
    }

    @Override
    public boolean isValid() {
        // A length of 3 builds [0-9]{3}, so 1234 fails; -1 or 0 accepts 3 or 4 digits.
        return value != null && value.matches(cvvLength > 0 ? "[0-9]{" + cvvLength + "}" : "[0-9]{3,4}");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Text 123 with 45 pasted at its end gives 3 - 0 + 2 = 5, so the whole paste is refused.
        int length = dest.length() - (dend - dstart) + (end - start);
        return length > MAX_DIGITS ? "" : null;
    }
}
