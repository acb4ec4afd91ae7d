/*
 * Serializable customer category whose equality and hash rest on type_id alone; name is ignored
 * there and is what toString returns.
 */
package com.solsarex.saas.easy.bean.customer

import java.io.Serializable

class CustomerCategory : Serializable {
    var type_id = ""
    var name = ""

    constructor()

    constructor(type_id: String, name: String) {
        this.type_id = type_id
        this.name = name
    }

    override fun toString(): String {
        return name
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other gives a null class and returns false here, so the !! below cannot throw.
        if (javaClass != other?.javaClass) return false
        val that = other as CustomerCategory?
        if (type_id != that!!.type_id) return false
        return true
    }

    override fun hashCode(): Int {
        return type_id.hashCode()
    }

}
