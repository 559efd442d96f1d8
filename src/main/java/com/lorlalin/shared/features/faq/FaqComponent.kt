package com.lorlalin.shared.features.faq

import app.di.SharedAppComponent
import com.lorlalin.shared.data.dataSource.faq.FAQRepository

// The FAQ view model of the app component.

fun SharedAppComponent.faqViewModel() =
    FAQViewModel(FAQUseCase(FAQRepository.Impl(settings, restaurantApi()), io()), orderEventSender())
