package com.lanretia.ladychat;

/**
 * Every callback is empty, so share results are ignored.
 */
final class NoOpBranchListener implements io.branch.referral.p {
    @Override
    public void a() {
    }
    @Override
    public void a(final String s) {
    }
    @Override
    public void a(final String s, final String s2, final io.branch.referral.ad shareResponse) {
    }
    @Override
    public void b() {
    }
}
