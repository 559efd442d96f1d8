package com.lorlalin.shared.service

import app.di.SharedAppComponent

// The services' members of the app component.

fun SharedAppComponent.inject(service: BaseMessagingService) {
    service.deepLinkParser = deepLinkParser()
}

fun SharedAppComponent.inject(service: UpdateCustomerService) {
    service.userRepository = userDataSource()
}
