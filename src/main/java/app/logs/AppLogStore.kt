package app.logs

import android.content.Context
import com.lorlalin.shared.app.settings.AppSettings
import java.io.File

/** Log store rooted at the app's "app-logs" directory. */
class AppLogStore (context: Context, val settings: AppSettings) {

    /** Log directory. */
    private var userLogDirectory = File(context.filesDir, "app-logs")

}
