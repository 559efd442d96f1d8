package holder

import android.content.Context

/**
 * The application context as a binding of its own.
 */
class AppContextHolder(val context: Context)
