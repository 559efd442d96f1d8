package com.lorlalin.shared.data.dataSource.restaurant
