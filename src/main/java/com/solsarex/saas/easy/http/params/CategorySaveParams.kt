package com.solsarex.saas.easy.http.params

class CategorySaveParams {
    var name: String? = null// 分类名称
    var cate_id: String? = null  // 分类id 不存在则新增 存在则修改
}
