package watchers;

import kotlin.jvm.functions.Function1;

/** Valid when the given validator accepts the entered postal code. */
public class PostalCodeWatcher extends FieldWatcher {
    private final Function1<String, Boolean> validator;

    public PostalCodeWatcher(Function1<String, Boolean> validator) {
        this.validator = validator;
    }

    @Override
    public boolean isValid() {
        return value != null && validator.invoke(value);
    }
}
