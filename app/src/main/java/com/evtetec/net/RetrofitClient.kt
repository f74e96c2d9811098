package com.evtetec.net

import retrofit2.Retrofit

/** Makes the content APIs' services on the app's host. */
class RetrofitClient(private val retrofit: Retrofit) {
    fun <T> create(service: Class<T>): T = retrofit.create(service)
}
