package com.lorlalin.shared.features.grab_and_go.report_issue

import app.di.SharedAppComponent
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase

// The report issue view model of the app component.

val SharedAppComponent.reportIssueViewModel: ReportIssueViewModel
    get() = ReportIssueViewModel(GetCachedCustomerUseCase(userDataSource(), io()), GetDisputesUseCase(userDataSource(), io()), settings)
