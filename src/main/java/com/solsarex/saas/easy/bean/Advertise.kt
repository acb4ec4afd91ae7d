package com.solsarex.saas.easy.bean

/**
 * Answer of /indexAdvertV2: the ads the home screen shows one after another.
 */
class Advertise {
    var list: List<AdItem>? = null

    /** One ad; [type] selects what CommonShowDialog shows. */
    class AdItem {
        var type: String? = null
    }
}
