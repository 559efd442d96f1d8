/*
 * Returns the report issue view model taken from the application's appComponent instead of
 * building one, and casts it unchecked to whatever class the provider requested.
 */
package com.lorlalin.shared.features.grab_and_go.report_issue

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class ReportIssueViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val sharedApplication = SharedApplication.INSTANCE
        return sharedApplication.appComponent.reportIssueViewModel as T
    }
}
