package com.peltafen.main.data

/**
 * Holds a name, full mark and score as strings, plus a required Int id.
 */
data class TargetBean(var name: String, var fullmark: String, var score: String, var id: Int)
