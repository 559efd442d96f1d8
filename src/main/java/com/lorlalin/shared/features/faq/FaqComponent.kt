package com.lorlalin.shared.features.faq

import app.di.SharedAppComponent
import com.lorlalin.shared.data.dataSource.faq.FAQRepository

fun SharedAppComponent.faqViewModel() =
    FAQViewModel(FAQUseCase(FAQRepository.Impl(settings, restaurantApi()), io()), orderEventSender())
