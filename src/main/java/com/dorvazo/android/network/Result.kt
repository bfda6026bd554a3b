/*
 * Success holds the data and Failure holds the error, both typed by T.
 */
package com.dorvazo.android.network

sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Failure<out T>(val throwable: Throwable) : Result<T>()
}
