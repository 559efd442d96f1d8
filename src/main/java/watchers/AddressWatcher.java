package watchers;

/** An optional field: any text, or none, is valid. */
public class AddressWatcher extends FieldWatcher {
    @Override
    public boolean isValid() {
        return true;
    }
}
