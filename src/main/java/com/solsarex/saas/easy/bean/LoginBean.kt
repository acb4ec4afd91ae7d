package com.solsarex.saas.easy.bean

/**
 * Answer of a login (/login, /userPwdLogin): the token the app then sends as the "token" header.
 */
class LoginBean {
    var token: String? = null
}
