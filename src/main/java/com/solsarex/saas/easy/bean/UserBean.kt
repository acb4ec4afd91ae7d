/*
 * Holds a user's profile, company, address, invite-code, password and certification/signing fields
 * as nullable strings, each defaulting to null so a partly filled instance can be built. Its only
 * logic maps the string certification status to a boolean.
 */
package com.solsarex.saas.easy.bean

data class UserBean(
    var user_name: String? = null,
    var company_name: String? = null,
    var phone: String? = null,
    var img_url: String? = null,
    var img_id: String? = null,
    var business_phone: String? = null,
    var contact_people: String? = null,
    var province_id: String? = null,
    var city_id: String? = null,
    var town_id: String? = null,
    var address: String? = null,
    var area_address: String? = null,
    var is_can_input_code: String? = null,
    var invite_code: String? = null,
    var is_set_pwd: String? = null,
    var cert_status: String? = null,
    var e_sign_account_id: String? = null,
    var remaining_certification_num: String? = null,
    var remaining_sign_num: String? = null,
    var certification_num: String? = null,
    var sign_num: String? = null,
    var real_name: String? = null,
    var id_number: String? = null,

) {
    /**
     * Only the exact string "1" counts as certified; null, empty or any other value returns false.
     */
    fun isCertification():Boolean{
        return cert_status == "1"
    }
}
