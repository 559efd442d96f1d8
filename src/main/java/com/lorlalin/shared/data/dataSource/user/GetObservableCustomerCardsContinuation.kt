package com.lorlalin.shared.data.dataSource.user
