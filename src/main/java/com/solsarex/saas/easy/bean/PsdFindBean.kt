package com.solsarex.saas.easy.bean

/**
 * Answer of /resetPwdCheck: the key that authorizes the password reset that follows.
 */
class PsdFindBean {
    var key: String? = null
}
