/*
 * Parameters pairing one state value with a list of customer ids.
 */
package com.solsarex.saas.easy.bean.customer

import java.util.ArrayList

class CustomSettingSetParams {
    var state: String? = null
    var custom_ids: ArrayList<String> = ArrayList()
}
