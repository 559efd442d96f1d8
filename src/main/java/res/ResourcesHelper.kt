package res

import android.content.res.Resources

/**
 * The application's resources as a binding of their own.
 */
class ResourcesHelper(val resources: Resources)
