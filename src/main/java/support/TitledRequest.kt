package support

/**
 * A request subject that names its title string.
 */
interface TitledRequest
