/*
 * A shared callback on a nullable UserBean; invoking it does nothing.
 */
package com.solsarex.saas.easy.activity.order

import com.solsarex.saas.easy.bean.UserBean

internal object OnUserInfo : Function1<UserBean?, Unit> {
    override fun invoke(p1: UserBean?) {
    }

}
