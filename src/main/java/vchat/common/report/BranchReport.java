/*
 * A shared instance whose reportLogin writes one info log line tagged BranchReport and does
 * nothing else.
 */
package vchat.common.report;

import com.kevin.core.utils.LogUtil;

/**
 * Reports the user's steps to Branch attribution; the attribution service is a stand-in here, so
 * the reports are only logged.
 */
public final class BranchReport {
    private static final BranchReport INSTANCE = new BranchReport();

    public static BranchReport getInstance() {
        return INSTANCE;
    }

    public void reportLogin() {
        LogUtil.info("BranchReport", "login");
    }
}
