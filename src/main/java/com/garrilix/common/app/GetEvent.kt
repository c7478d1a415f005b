package com.garrilix.common.app

/** The app-scoped event view model (AppKT's), as the withdraw screens reach it. */
fun getEvent() = AppKT.eventViewModelInstance
