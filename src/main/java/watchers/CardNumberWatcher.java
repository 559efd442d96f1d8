package watchers;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;

/** The card number's digits; valid at 12 to 19 digits that pass the Luhn check. */
public class CardNumberWatcher extends FieldWatcher implements InputFilter {
    private static final int MAX_DIGITS = 19;

    public CardNumberWatcher() {
    }

    /** Starts from a known number, such as a scanned card's. */
    public CardNumberWatcher(String cardNumber) {
        value = cardNumber.replaceAll("[^0-9]", "");
    }

    @Override
    public void afterTextChanged(Editable s) {
        value = s.toString().replaceAll("[^0-9]", "");
    }

    @Override
    public boolean isValid() {
        if (value == null || value.length() < 12 || value.length() > MAX_DIGITS) return false;
        int sum = 0;
        for (int i = 0; i < value.length(); i++) {
            int digit = value.charAt(value.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) digit -= 9;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /** Refuses input that would make the number longer than 19 characters. */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int length = dest.length() - (dend - dstart) + (end - start);
        return length > MAX_DIGITS ? "" : null;
    }
}
