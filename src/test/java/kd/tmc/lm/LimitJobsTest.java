/*
 * Each test builds bills and usage records with the example's bill and usage, saves them, runs a
 * job through runOperation or reads the list through listRows, then checks the messages and the
 * values reloaded from the store. Every test uses its own bill ids, and the list tests use their
 * own usage entity names, so that records saved by other tests are not counted. Refused jobs are
 * checked by reloading too, to show that nothing was saved.
 */
package kd.tmc.lm;

import static kd.tmc.lm.example.LimitExample.bill;
import static kd.tmc.lm.example.LimitExample.listRows;
import static kd.tmc.lm.example.LimitExample.runOperation;
import static kd.tmc.lm.example.LimitExample.usage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.common.enums.TcBillStatusEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.lm.business.opservice.LimitAdjAuitOpService;
import kd.tmc.lm.business.opservice.LimitCloseOpService;
import kd.tmc.lm.business.opservice.LimitUnAdjOpService;
import kd.tmc.lm.business.opservice.LimitUnCloseOpService;
import kd.tmc.lm.business.validate.LimitAdjAuditOpValidator;
import kd.tmc.lm.business.validate.LimitAdjSubmitOpValidator;
import kd.tmc.lm.business.validate.LimitCloseOpValidator;
import kd.tmc.lm.business.validate.LimitDeleteOpValidator;
import kd.tmc.lm.business.validate.LimitSubmitOpValidator;
import kd.tmc.lm.business.validate.LimitUnAdjOpValidator;
import kd.tmc.lm.business.validate.LimitUnAuditOpValidator;
import kd.tmc.lm.business.validate.LimitUnCloseOpValidator;
import kd.tmc.lm.common.resource.LmBizResource;

class LimitJobsTest {

    /**
     * Statuses come from the enum, so the tests compare with whatever values it yields.
     */
    private static final String AUDIT = TcBillStatusEnum.AUDIT.getValue();
    private static final String CLOSE = TcBillStatusEnum.CLOSE.getValue();
    private static final String ADJUST = TcBillStatusEnum.ADJUST.getValue();
    /**
     * The submit validators' texts are written out here because LmBizResource has no method for
     * them; they are compared word for word.
     */
    private static final String NO_PRODUCT = "产品类型不能为空";
    private static final String NO_TERM = "限额期限不能为空";
    private static final String NO_COEFFICIENT = "限额系数不能为0";

    private static void save(DynamicObject... records) {
        SaveServiceHelper.save(records);
    }

    private static DynamicObject load(long id) {
        // The empty selector loads the whole record; [0] throws if no bill has the id, which fails
        // the test.
        return TmcDataServiceHelper.load("lm_cplimit", "", new QFilter[]{new QFilter("id", "=", id)})[0];
    }

    private static DynamicObject entry(long id) {
        return load(id).getDynamicObjectCollection("entrys").get(0);
    }

    /**
     * Reads the base data ids of a product collection, so [2] means the pending product type was
     * copied in.
     */
    private static List<Object> products(long id, String name) {
        return load(id).getDynamicObjectCollection(name).stream().map(row -> row.get("fbasedataid")).collect(Collectors.toList());
    }

    /**
     * runOperation gives a bill that passed an empty ArrayList; List equality compares contents,
     * so it equals this empty list.
     */
    private static List<String> none() {
        return Collections.emptyList();
    }

    private static DynamicObject row(List<DynamicObject> rows, long entryId) {
        // Picks the list row of one entry; get throws if that entry has no row, which fails the
        // test.
        return rows.stream().filter(row -> row.getLong("entrys.id") == entryId).findFirst().get();
    }

    @Test
    void listFillsUsedAndRemainingAmounts() {
        // Entry 1010 of bill 101 has 300 + 200 = 500 used, which leaves 1000 - 500 = 500 of the
        // limit and 800 - 500 = 300 of the warning.
        save(bill(101, AUDIT), usage("use_list", 1, "limentryid", 1010, 300), usage("use_list", 2, "limentryid", 1010, 200));
        DynamicObject row = row(listRows("use_list", "billno", "entrys.id", "entrys.limitval", "entrys.warnval"), 1010);
        assertEquals(BigDecimal.valueOf(500), row.get("entrys.uselimitval"));
        assertEquals(BigDecimal.valueOf(500), row.get("entrys.remalimitval"));
        assertEquals(BigDecimal.valueOf(300), row.get("entrys.remawarnval"));
    }

    @Test
    void listKeepsBaseAmountsWithoutUsageAndSkipsListsWithoutEntryIds() {
        // This usage points at entry 9999, which no bill has, so entry 1020 shows 0 used and its
        // base amounts remain.
        save(bill(102, AUDIT), usage("use_rules", 1, "limentryid", 9999, 300));
        DynamicObject row = row(listRows("use_rules", "entrys.id", "entrys.limitval", "entrys.warnval"), 1020);
        assertEquals(BigDecimal.ZERO, row.get("entrys.uselimitval"));
        assertEquals(BigDecimal.valueOf(1000), row.get("entrys.remalimitval"));
        assertEquals(BigDecimal.valueOf(800), row.get("entrys.remawarnval"));
        // Without entrys.id among the fields, the used amount is not filled at all and stays null
        // rather than zero.
        assertNull(listRows("use_rules", "entrys.limitval").get(0).get("entrys.uselimitval"));
    }

    @Test
    void submitPassesCompleteBill() {
        save(bill(201, AUDIT));
        // Bill ids were set from long values, so the messages are keyed by Long and looked up with
        // 201L.
        assertEquals(none(), runOperation(new LimitSubmitOpValidator(), null, 201).get(201L));
    }

    @Test
    void submitChecksRefuseEachOnItsOwnAndTogether() {
        // Bills 211 to 213 each break one rule, and 214 breaks all three. It empties the product
        // collection with clear() and uses a null coefficient, showing that these forms are
        // refused as well as a null collection and a zero.
        DynamicObject product = bill(211, AUDIT), term = bill(212, AUDIT), coefficient = bill(213, AUDIT), all = bill(214, AUDIT);
        product.set("assignproduct", true);
        product.set("producttype", null);
        term.set("assignterm", true);
        coefficient.set("coefficient", BigDecimal.ZERO);
        all.set("assignproduct", true);
        all.getDynamicObjectCollection("producttype").clear();
        all.set("assignterm", true);
        all.set("coefficient", null);
        save(product, term, coefficient, all);
        Map<Object, List<String>> messages = runOperation(new LimitSubmitOpValidator(), null, 211, 212, 213, 214);
        assertEquals(Arrays.asList(NO_PRODUCT), messages.get(211L));
        assertEquals(Arrays.asList(NO_TERM), messages.get(212L));
        assertEquals(Arrays.asList(NO_COEFFICIENT), messages.get(213L));
        // Messages come in a fixed order: product, then term, then coefficient.
        assertEquals(Arrays.asList(NO_PRODUCT, NO_TERM, NO_COEFFICIENT), messages.get(214L));
    }

    @Test
    void adjustmentSubmitPassesCompleteBill() {
        save(bill(301, ADJUST));
        assertEquals(none(), runOperation(new LimitAdjSubmitOpValidator(), null, 301).get(301L));
    }

    @Test
    void adjustmentSubmitReadsHistoryFields() {
        // Bill 311 breaks only the pending fields and is refused, while 312 breaks only the live
        // fields and passes, so adjustment submit reads the his fields. The term has no his field,
        // and assignterm alone refuses 313.
        DynamicObject pendingBroken = bill(311, ADJUST), liveBroken = bill(312, ADJUST), term = bill(313, ADJUST);
        pendingBroken.set("producttypehis", null);
        pendingBroken.set("coefficienthis", BigDecimal.ZERO);
        liveBroken.set("assignproduct", true);
        liveBroken.set("producttype", null);
        liveBroken.set("coefficient", BigDecimal.ZERO);
        term.set("assignterm", true);
        save(pendingBroken, liveBroken, term);
        Map<Object, List<String>> messages = runOperation(new LimitAdjSubmitOpValidator(), null, 311, 312, 313);
        assertEquals(Arrays.asList(NO_PRODUCT, NO_COEFFICIENT), messages.get(311L));
        assertEquals(none(), messages.get(312L));
        assertEquals(Arrays.asList(NO_TERM), messages.get(313L));
    }

    @Test
    void closeSavesClosedStatus() {
        save(bill(401, AUDIT));
        assertEquals(none(), runOperation(new LimitCloseOpValidator(), new LimitCloseOpService(), 401).get(401L));
        // The closed status is read back from the store, so the service saved it.
        assertEquals(CLOSE, load(401).get("billstatus"));
    }

    @Test
    void reopenSavesAuditedStatus() {
        save(bill(501, CLOSE));
        assertEquals(none(), runOperation(new LimitUnCloseOpValidator(), new LimitUnCloseOpService(), 501).get(501L));
        assertEquals(AUDIT, load(501).get("billstatus"));
    }

    @Test
    void statusChecksRefuseWrongStatusAndLeaveBillAsSaved() {
        // Each bill is in the wrong status for its job. After the refusal the reloaded bills are
        // unchanged: 611 keeps its limit of 1000 and isadj false, and 711 keeps its result of
        // 1200, because refused bills never reach the service.
        save(bill(411, CLOSE), bill(511, AUDIT), bill(611, AUDIT), bill(711, CLOSE));
        assertEquals(Arrays.asList(LmBizResource.closeBillStatusAudit()),
                runOperation(new LimitCloseOpValidator(), new LimitCloseOpService(), 411).get(411L));
        assertEquals(Arrays.asList(LmBizResource.uncloseBillStatusAudit()),
                runOperation(new LimitUnCloseOpValidator(), new LimitUnCloseOpService(), 511).get(511L));
        assertEquals(Arrays.asList(LmBizResource.adjBillStatusAudit()),
                runOperation(new LimitAdjAuditOpValidator(), new LimitAdjAuitOpService(), 611).get(611L));
        assertEquals(Arrays.asList(LmBizResource.unadjBillStatusAudit()),
                runOperation(new LimitUnAdjOpValidator(), new LimitUnAdjOpService(), 711).get(711L));
        assertEquals(CLOSE, load(411).get("billstatus"));
        assertEquals(AUDIT, load(511).get("billstatus"));
        assertEquals(BigDecimal.valueOf(1000), entry(611).get("limitval"));
        assertFalse(load(611).getBoolean("isadj"));
        assertEquals(BigDecimal.valueOf(1200), entry(711).get("limitresval"));
    }

    @Test
    void adjustmentAuditAppliesPendingValues() {
        save(bill(601, ADJUST));
        assertEquals(none(), runOperation(new LimitAdjAuditOpValidator(), new LimitAdjAuitOpService(), 601).get(601L));
        // From bill's values: the limit 1000 + 200 = 1200 and the warning 800 + 100 = 900 become
        // the new base, the adjustments reset to 0, and the result stays 1200. The pending
        // coefficient 2, product [2] and true replace the live ones.
        DynamicObject bill = load(601), row = entry(601);
        assertEquals(AUDIT, bill.get("billstatus"));
        assertEquals(true, bill.get("isadj"));
        assertEquals(true, bill.get("assignproduct"));
        assertEquals(BigDecimal.valueOf(2), bill.get("coefficient"));
        assertEquals(Arrays.asList(2L), products(601, "producttype"));
        assertEquals(BigDecimal.valueOf(1200), row.get("limitval"));
        assertEquals(BigDecimal.ZERO, row.get("limitadjval"));
        assertEquals(BigDecimal.valueOf(1200), row.get("limitresval"));
        assertEquals(BigDecimal.valueOf(900), row.get("warnval"));
        assertEquals(BigDecimal.ZERO, row.get("warnadjval"));
    }

    @Test
    void cancelAdjustmentRestoresLiveValues() {
        save(bill(701, ADJUST));
        assertEquals(none(), runOperation(new LimitUnAdjOpValidator(), new LimitUnAdjOpService(), 701).get(701L));
        // Cancelling works the other way: the results drop from 1200 and 900 back to the bases
        // 1000 and 800, and the pending side takes the live coefficient 1, product [1] and false.
        DynamicObject bill = load(701), row = entry(701);
        assertEquals(AUDIT, bill.get("billstatus"));
        assertEquals(false, bill.get("isadj"));
        assertEquals(false, bill.get("assignproducthis"));
        assertEquals(BigDecimal.ONE, bill.get("coefficienthis"));
        assertEquals(Arrays.asList(1L), products(701, "producttypehis"));
        assertEquals(BigDecimal.valueOf(1000), row.get("limitval"));
        assertEquals(BigDecimal.ZERO, row.get("limitadjval"));
        assertEquals(BigDecimal.valueOf(1000), row.get("limitresval"));
        assertEquals(BigDecimal.valueOf(800), row.get("warnresval"));
        assertEquals(BigDecimal.ZERO, row.get("warnadjval"));
    }

    @Test
    void unAuditPassesUnusedBill() {
        save(bill(801, AUDIT));
        assertEquals(none(), runOperation(new LimitUnAuditOpValidator(), null, 801).get(801L));
    }

    @Test
    void unAuditRefusesAdjustedOrUsedBills() {
        // Bill 811 is only adjusted, 812 is used through lm_cplimit_use, 813 through
        // lm_risklimit_use, and 814 is adjusted and used, so both usage entities are checked.
        DynamicObject adjusted = bill(811, AUDIT), both = bill(814, AUDIT);
        adjusted.set("isadj", true);
        both.set("isadj", true);
        save(adjusted, bill(812, AUDIT), bill(813, AUDIT), both, usage("lm_cplimit_use", 812, "limid", 812, 1),
                usage("lm_risklimit_use", 813, "limid", 813, 1), usage("lm_risklimit_use", 814, "limid", 814, 1));
        Map<Object, List<String>> messages = runOperation(new LimitUnAuditOpValidator(), null, 811, 812, 813, 814);
        assertEquals(Arrays.asList(LmBizResource.adjBillNotAudit()), messages.get(811L));
        assertEquals(Arrays.asList(LmBizResource.useBillNotAudit()), messages.get(812L));
        assertEquals(Arrays.asList(LmBizResource.useBillNotAudit()), messages.get(813L));
        // When both rules fail, the adjusted message comes before the used one.
        assertEquals(Arrays.asList(LmBizResource.adjBillNotAudit(), LmBizResource.useBillNotAudit()), messages.get(814L));
    }

    @Test
    void deleteRefusesReferencedBillOnly() {
        // The lm_cplimituse record whose oplimit is 901 references bill 901; bill 902 has no
        // reference and passes.
        save(bill(901, AUDIT), bill(902, AUDIT), usage("lm_cplimituse", 901, "oplimit", 901, 0));
        Map<Object, List<String>> messages = runOperation(new LimitDeleteOpValidator(), null, 901, 902);
        assertEquals(Arrays.asList("数据被引用，不允许删除！"), messages.get(901L));
        assertEquals(none(), messages.get(902L));
    }
}
