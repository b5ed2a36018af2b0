package com.peltafen.main.data
