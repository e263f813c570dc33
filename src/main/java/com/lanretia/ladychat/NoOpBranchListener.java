/*
 * Branch share-sheet listener whose four callbacks all do nothing; BranchLinkUtil.makeListener
 * supplies it so share events are accepted and then ignored.
 */
package com.lanretia.ladychat;

final class NoOpBranchListener implements io.branch.referral.Branch.BranchLinkShareListener {
    @Override
    public void onShareLinkDialogLaunched() {
    }
    @Override
    public void onChannelSelected(final String channelName) {
    }
    @Override
    public void onLinkShareResponse(final String sharedLink, final String sharedChannel, final io.branch.referral.BranchError error) {
    }
    @Override
    public void onShareLinkDialogDismissed() {
    }
}
