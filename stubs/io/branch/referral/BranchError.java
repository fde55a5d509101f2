// Stand-in for Branch's error (an attribution service, not rebuilt).
package io.branch.referral;

public final class BranchError {
}
