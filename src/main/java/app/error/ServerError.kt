/*
 * Gson model of an error body from the server: fields are filled by name from the JSON keys
 * Message, Code, ExternalCode, Time and Date. getServerError turns it into a domain exception for
 * the network layer, while the getters expose the raw strings. equals, hashCode and toString cover
 * all five fields, including date, which has no getter.
 */
package app.error

import app.network.ErrorProvider
import com.lorlalin.shared.domain.exception.ServerExceptionWithErrorCode
import com.google.gson.annotations.SerializedName

class ServerError : ErrorProvider {
    /**
     * Private vars let Gson set values by reflection; any key missing from the JSON leaves its
     * field null.
     */
    @SerializedName("Message")
    private var message: String? = null

    @SerializedName("Code")
    private var code: String? = null

    @SerializedName("ExternalCode")
    private var externalCode: String? = null

    @SerializedName("Time")
    private var time: String? = null

    @SerializedName("Date")
    private var date: String? = null

    override fun getServerError(): ServerExceptionWithErrorCode {
        // A null message becomes an empty string, while a null code passes through as null;
        // externalCode, time and date are not carried into the exception.
        return ServerExceptionWithErrorCode(message.orEmpty(), code)
    } // getServerError

    fun getCode(): String? {
        return code
    } // getCode

    fun getExternalCode(): String? {
        return externalCode
    } // getExternalCode

    fun getMessage(): String? {
        return message
    } // getMessage

    fun getTime(): String? {
        return time
    } // getTime

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares runtime classes rather than using an is-check, so a subclass instance never
        // equals a plain ServerError.
        if (other?.javaClass != javaClass) return false

        other as ServerError

        if (message != other.message) return false
        if (code != other.code) return false
        if (externalCode != other.externalCode) return false
        if (time != other.time) return false
        if (date != other.date) return false

        return true
    } // equals

    override fun hashCode(): Int {
        // Uses the usual multiply-by-31 fold, with a null field counting as 0, so objects that are
        // equal by equals always hash alike.
        var result = message?.hashCode() ?: 0
        result = 31 * result + (code?.hashCode() ?: 0)
        result = 31 * result + (externalCode?.hashCode() ?: 0)
        result = 31 * result + (time?.hashCode() ?: 0)
        result = 31 * result + (date?.hashCode() ?: 0)
        return result
    } // hashCode

    override fun toString(): String {
        return "ServerError(message=$message, code=$code, externalCode=$externalCode, time=$time, date=$date)"
    } // toString
} // ServerError
