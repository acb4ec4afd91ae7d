/*
 * Holds one mutable, nullable token string, which stays null until assigned.
 */
package com.solsarex.saas.easy.bean

class TokenBean {
    var token: String? = null
}
