package watchers;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the trimmed text of one card-form field and says whether it is valid. Written in Java so
 * that callers may read isValid()/getValue() either as calls or as properties.
 */
public abstract class FieldWatcher implements TextWatcher {
    protected String value;
    private boolean touched;

    /** The trimmed text; null until the field has been edited. */
    public String getValue() {
        return value;
    }

    public abstract boolean isValid();

    /** Whether the user has edited the field (the form shows errors only then). */
    public boolean isTouched() {
        return touched;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        touched = true;
    }

    @Override
    public void afterTextChanged(Editable s) {
        value = s.toString().trim();
    }
}
