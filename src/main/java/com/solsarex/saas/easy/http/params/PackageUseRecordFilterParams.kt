package com.solsarex.saas.easy.http.params

import java.io.Serializable

/**
 * Date range of the package usage records (PackageUseRecordFilterActivity); null means no limit.
 */
class PackageUseRecordFilterParams : Serializable {
    var startDate: String? = null
    var endDate: String? = null
}
