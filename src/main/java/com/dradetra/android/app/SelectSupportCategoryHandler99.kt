/*
 * Passes the chosen support category string straight to selectSupportCategory on the view model.
 */
package com.dradetra.android.app

private class SelectSupportCategoryHandler99(
    private val appViewModel: AppViewModel,
) : (String) -> Unit {
    override fun invoke(category: String) = appViewModel.selectSupportCategory(category)
}
