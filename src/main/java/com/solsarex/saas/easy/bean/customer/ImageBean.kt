/*
 * A Serializable image reference holding a nullable url and id.
 */
package com.solsarex.saas.easy.bean.customer

import java.io.Serializable

class ImageBean : Serializable {
    var url: String? = null
    var id: String? = null
}
