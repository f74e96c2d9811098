/*
 * Request bodies for SessionApi: an account with its origin to get a token, or a token with
 * purchase receipts to register.
 */
package com.evtetec.api.session.data

enum class DtciSessionAccountOrigin { ONE_ID, DEVICE }

enum class DtciReceiptType { SUBSCRIPTION, ONE_TIME_PURCHASE }

data class DtciSessionAccount(val id: String, val origin: DtciSessionAccountOrigin)

/**
 * The body of SessionApi.refresh.
 */
data class DtciSessionCreateBody(val account: DtciSessionAccount)

data class DtciSessionReceiptDetail(val receipt: String, val source: String, val type: DtciReceiptType)

data class DtciSessionReceipt(val provider: String, val receiptDetail: DtciSessionReceiptDetail)

/**
 * The body of SessionApi.register.
 */
data class DtciSessionRegisterBody(val token: String, val receipts: List<DtciSessionReceipt>)
