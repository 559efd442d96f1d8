package contract

/**
 * A request subject with a title string (RegularRequestSubject).
 */
interface AddAccessCodeContract {
    fun getTitleResId(): Int
}
