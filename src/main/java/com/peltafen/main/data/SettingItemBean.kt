/*
 * Pairs a title with a list of SettingFunctionBean entries; data-class equality compares both.
 */
package com.peltafen.main.data

data class SettingItemBean(var title: String, var functions: List<SettingFunctionBean>)
