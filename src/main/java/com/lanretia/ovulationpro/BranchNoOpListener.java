package com.lanretia.ovulationpro;

import io.branch.referral.ad;
import io.branch.referral.p;

/**
 * Every callback is empty, so share events and results are ignored.
 */
@SuppressWarnings("all")
final class BranchNoOpListener implements p {
    @Override
    public void a(String str, String str2, ad response) {
    }

    @Override
    public void a(String str) {
    }

    @Override
    public void a() {
    }

    @Override
    public void b() {
    }

}
