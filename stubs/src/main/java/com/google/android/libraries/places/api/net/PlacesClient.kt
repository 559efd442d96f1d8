// Stand-in for the Places SDK's client (com.google.android.libraries.places): Google's place search server can't be had
// here. A search asks the maps web API's place autocomplete (GET maps/api/place/autocomplete/json, at the run's
// "maps.baseUrl", the stand-in server's) on a worker thread and answers through a Task, as the SDK does.
package com.google.android.libraries.places.api.net

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.IOException
import java.net.URL
import java.net.URLEncoder
import kotlin.concurrent.thread

class FindAutocompletePredictionsRequest private constructor(val query: String, val countries: List<String>) {
    class Builder internal constructor() {
        private var query = ""
        private var countries = listOf<String>()

        fun setQuery(query: String?) = apply { this.query = query.orEmpty() }
        fun setCountries(vararg countries: String) = apply { this.countries = countries.toList() }
        fun build() = FindAutocompletePredictionsRequest(query, countries)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class FindAutocompletePredictionsResponse(val autocompletePredictions: List<AutocompletePrediction>)

class PlacesClient internal constructor(private val apiKey: String) {
    fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse> {
        val answer = TaskCompletionSource<FindAutocompletePredictionsResponse>()
        thread(isDaemon = true) {
            try {
                fun encode(s: String) = URLEncoder.encode(s, "UTF-8")
                val url = System.getProperty("maps.baseUrl", "https://maps.googleapis.com/") +
                    "maps/api/place/autocomplete/json?input=${encode(request.query)}&key=${encode(apiKey)}" +
                    request.countries.takeIf { it.isNotEmpty() }?.let { "&components=" + encode(it.joinToString("|") { c -> "country:$c" }) }.orEmpty()
                val json = JsonParser.parseString(URL(url).readText()).asJsonObject
                val status = json.get("status").asString
                // Any status other than OK or ZERO_RESULTS fails the task with an IOException. The
                // Places SDK fails its tasks with an ApiException instead.
                if (status != "OK" && status != "ZERO_RESULTS") throw IOException("Place search failed: $status")
                answer.setResult(FindAutocompletePredictionsResponse(json.getAsJsonArray("predictions").map {
                    val prediction = it.asJsonObject
                    val parts = prediction.getAsJsonObject("structured_formatting") ?: JsonObject()
                    AutocompletePrediction(prediction.get("place_id").asString, prediction.get("description").asString,
                        parts.get("main_text")?.asString.orEmpty(), parts.get("secondary_text")?.asString.orEmpty())
                }))
            } catch (e: Exception) {
                // Any failure, including a network, JSON or missing-field error, fails the task.
                // It gives the raw exception, not an ApiException as the SDK does.
                answer.setException(e)
            }
        }
        return answer.task
    }
}
