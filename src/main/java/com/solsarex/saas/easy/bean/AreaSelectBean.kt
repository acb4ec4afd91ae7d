package com.solsarex.saas.easy.bean

import java.io.Serializable

/**
 * A province, city or town of the area picker; [firstChar] is the index letter the screen sets.
 */
class AreaSelectBean : Serializable {
    var id: String? = null
    var name: String? = null
    var firstChar: Char? = null
}
