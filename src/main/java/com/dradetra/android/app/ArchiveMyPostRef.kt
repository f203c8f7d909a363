/*
 * Adapts a post id into a call to the view model's archiveMyPost.
 */
package com.dradetra.android.app

private class ArchiveMyPostRef(
    private val appViewModel: AppViewModel,
) : (String) -> Unit {
    override fun invoke(postId: String) = appViewModel.archiveMyPost(postId)
}
