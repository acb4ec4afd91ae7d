/*
 * Stores a string show flag and reads it as a Boolean.
 */
package com.solsarex.saas.easy.bean

class IndexAdvertBean {
    private var is_show: String? = null
    fun is_show(): String? {
        return is_show
    }

    fun set_show(is_show: String?) {
        this.is_show = is_show
    }/*是否显示广告*/

    /**
     * Only the exact string "1" gives true; null or any other value gives false.
     */
    fun getShowAdvert(): Boolean {
        return "1" == is_show
    }
}
