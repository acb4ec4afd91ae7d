package com.solsarex.saas.easy.common.mvp

/**
 * A screen whose page state follows a request (ProgressActivity, ListActivity, ListFragment…);
 * HttpObserver.showPageView() names it.
 */
interface IPageView {
    fun showLoading()

    fun showContent()

    fun showEmpty()

    fun showError(errMsg: String?)
}
