package watchers;

/** The name on the card; valid when it is not blank. */
public class CardholderNameWatcher extends FieldWatcher {
    public String getCardholderName() {
        return value == null ? "" : value;
    }

    @Override
    public boolean isValid() {
        return value != null && !value.isEmpty();
    }
}
