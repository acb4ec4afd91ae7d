/*
 * Holds the optional fields of a user info save request: every field is a nullable, mutable String
 * defaulting to null, so callers set only the fields they have.
 */
package com.solsarex.saas.easy.http.params

data class UserInfoSaveParams (
    var user_name:String?=null,
    var company_name:String? = null,
    var img_id:String? = null,
    var business_phone:String? = null,
    var contact_people:String? = null,
    var province_id:String?= null,
    var city_id:String? = null,
    var town_id:String? = null,
    var province_name:String? = null,
    var city_name:String? = null,
    var town_name:String? = null,
    var address:String? = null
)
