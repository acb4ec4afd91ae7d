package com.solsarex.saas.easy.http.params

class GetCertAddressParams {

    var user_type: String? = null// 实名认证身份  1 后台用户 2 C端用户

    var auth_type: String? = null//1:法人实名认证 2:法人二要素认证3:法人刷脸

    var cert_type: String? = null//认证类型 1:公司认证 2:个人认证 4:组织机构认证

    var custom_id: String? = null//支付用户ID.当实名认证身份为C端时传入

    var redirect_url: String? = null
}
