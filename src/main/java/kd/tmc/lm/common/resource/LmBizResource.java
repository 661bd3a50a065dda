/*
 * Messages of the limit-management module that several plug-ins share.
 */
package kd.tmc.lm.common.resource;

import kd.bos.dataentity.resource.ResManager;

/**
 * Each method loads one shared message by its resource key from the tmc-lm-common set, with the
 * Chinese text as its default. The validators report refusals with these messages, and the tests
 * compare against them, so changing a text or key changes what the tests expect. The close,
 * reopen, adjustment-audit and cancel-adjustment messages name the one status each job accepts.
 */
public class LmBizResource {

    public static String closeBillStatusAudit() {
        return ResManager.loadKDString("只有已审核的单据才能关闭", "LmBizResource_0", "tmc-lm-common", new Object[0]);
    }

    public static String uncloseBillStatusAudit() {
        return ResManager.loadKDString("只有已关闭的单据才能反关闭", "LmBizResource_1", "tmc-lm-common", new Object[0]);
    }

    public static String adjBillStatusAudit() {
        return ResManager.loadKDString("只有调整中的单据才能调整审核", "LmBizResource_2", "tmc-lm-common", new Object[0]);
    }

    public static String unadjBillStatusAudit() {
        return ResManager.loadKDString("只有调整中的单据才能取消调整", "LmBizResource_3", "tmc-lm-common", new Object[0]);
    }

    /**
     * Reported when un-audit meets a bill flagged isadj.
     */
    public static String adjBillNotAudit() {
        return ResManager.loadKDString("已调整的单据不能反审核", "LmBizResource_4", "tmc-lm-common", new Object[0]);
    }

    /**
     * Reported when un-audit finds usage records pointing at the bill, whether in lm_cplimit_use
     * or lm_risklimit_use.
     */
    public static String useBillNotAudit() {
        return ResManager.loadKDString("额度被其它单据使用，不能反审核", "LmBizResource_5", "tmc-lm-common", new Object[0]);
    }
}
