package com.peltafen.main.more.manager

class EventRefreshSupplier
