package masking;

import android.text.method.PasswordTransformationMethod;

/** Shows the security code as dots while it is typed. */
public class MaskTransformation extends PasswordTransformationMethod {
}
