package com.evtetec.entitlement

/** Something the user is entitled to, by its id. */
interface Entitlement {
    val id: String
}
