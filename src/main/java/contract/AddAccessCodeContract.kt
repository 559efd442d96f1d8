package contract

/** A subject of a contact request, with the string resource of its title. */
interface AddAccessCodeContract {
    fun getTitleResId(): Int
}
