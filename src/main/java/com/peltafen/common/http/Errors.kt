/*
 * Fixed error cases that carry no data and, being Throwables, can be thrown or passed as errors.
 */
package com.peltafen.common.http

sealed class Errors : Throwable() {
    object NetworkError : Errors()
    object EmptyInputError : Errors()
    object EmptyResultsError : Errors()
    object SingleError : Errors()
}
