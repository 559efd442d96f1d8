/*
 * Keeps tutorial entries in a private SharedPreferences file named pref_tutorial, keyed by each
 * entry's key.
 */
package com.lorlalin.shared.domain.usecases.tutorial

import android.content.Context
import android.content.SharedPreferences
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

interface TutorialRepository {
	fun save(entry: TutorialEntry)

	suspend fun getBoolean(key: String, defaultValue: Boolean): TutorialEntry.BooleanEntry
	
	class SharedPreferencesTutorialRepository(context: Context) : TutorialRepository {
		private val preferences: SharedPreferences =
			context.getSharedPreferences("pref_tutorial", Context.MODE_PRIVATE)

		/**
		 * The when covers every subtype of the sealed class, so a new entry type will not compile
		 * until it is handled here; apply() writes in the background.
		 */
		override fun save(entry: TutorialEntry) =
			when (entry) {
				is TutorialEntry.BooleanEntry -> preferences.edit()
					.putBoolean(entry.key, entry.value).apply()
			}

		override suspend fun getBoolean(key: String, defaultValue: Boolean): TutorialEntry.BooleanEntry =
			suspendCoroutine { continuation ->
				try {
					// Resumes at once on the calling thread; if the key holds a non-boolean value,
					// getBoolean throws, and resumeWithException passes that to the caller.
					continuation.resume(TutorialEntry.BooleanEntry(key, preferences.getBoolean(key, defaultValue)))
				} catch (e: Exception) {
					continuation.resumeWithException(e)
				}
			}
	}
}
