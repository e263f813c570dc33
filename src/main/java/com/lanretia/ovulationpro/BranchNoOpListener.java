/*
 * Implements Branch's share-sheet listener with empty callbacks, so share responses, channel
 * choices and the dialog opening or closing cause no action.
 */
package com.lanretia.ovulationpro;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

@SuppressWarnings("all")
final class BranchNoOpListener implements Branch.BranchLinkShareListener {
    @Override
    public void onLinkShareResponse(String sharedLink, String sharedChannel, BranchError error) {
    }

    @Override
    public void onChannelSelected(String channelName) {
    }

    @Override
    public void onShareLinkDialogLaunched() {
    }

    @Override
    public void onShareLinkDialogDismissed() {
    }

}
