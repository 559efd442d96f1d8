package app.settings2

/**
 * What the profile screen is handed to show birth dates with; AppSettingsHolder carries the app
 * settings whose locale the date text follows.
 */
interface BirthFormatter
