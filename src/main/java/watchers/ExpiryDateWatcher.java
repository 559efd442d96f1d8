package watchers;

import android.text.InputFilter;
import android.text.Spanned;
import java.util.Calendar;

/** The expiry date as MM/YY; valid for a real month that has not passed. */
public class ExpiryDateWatcher extends FieldWatcher implements InputFilter {
    private static final int MAX_LENGTH = 5;

    /** No date is known before the customer types one. */
    public final boolean hasInitialValue = false;

    @Override
    public String getValue() {
        return value == null ? "" : value;
    }

    @Override
    public boolean isValid() {
        if (value == null || !value.matches("(0[1-9]|1[0-2])/[0-9]{2}")) return false;
        int month = Integer.parseInt(value.substring(0, 2));
        int year = 2000 + Integer.parseInt(value.substring(3));
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        return year > currentYear || (year == currentYear && month >= now.get(Calendar.MONTH) + 1);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int length = dest.length() - (dend - dstart) + (end - start);
        return length > MAX_LENGTH ? "" : null;
    }
}
