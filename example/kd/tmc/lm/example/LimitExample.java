/*
 * Does the host platform's part: saves limit bills and usage records into the store, runs every
 * operation as the host does (the validator first, then the service on the bills that got no
 * message), reads the limit list, and prints what each job gives.
 */
package kd.tmc.lm.example;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.datamodel.ListField;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.lm.business.opservice.LimitAdjAuitOpService;
import kd.tmc.lm.business.opservice.LimitCloseOpService;
import kd.tmc.lm.business.opservice.LimitUnAdjOpService;
import kd.tmc.lm.business.opservice.LimitUnCloseOpService;
import kd.tmc.lm.business.provider.LimitListDataProvider;
import kd.tmc.lm.business.validate.LimitAdjAuditOpValidator;
import kd.tmc.lm.business.validate.LimitAdjSubmitOpValidator;
import kd.tmc.lm.business.validate.LimitCloseOpValidator;
import kd.tmc.lm.business.validate.LimitDeleteOpValidator;
import kd.tmc.lm.business.validate.LimitSubmitOpValidator;
import kd.tmc.lm.business.validate.LimitUnAdjOpValidator;
import kd.tmc.lm.business.validate.LimitUnAuditOpValidator;
import kd.tmc.lm.business.validate.LimitUnCloseOpValidator;

import static kd.tmc.fbp.common.enums.TcBillStatusEnum.ADJUST;
import static kd.tmc.fbp.common.enums.TcBillStatusEnum.AUDIT;
import static kd.tmc.fbp.common.enums.TcBillStatusEnum.CLOSE;

/**
 * runOperation loads each id's bill with the fields the validator and service select, wraps the
 * bills for the validator, and hands only those without messages to the service; it returns
 * messages keyed by bill id. Callers see a service's effect only by reloading from the store, as
 * report does. main first saves bills and usage records, then runs its jobs in sequence on the
 * same store, so each job sees what earlier jobs saved: job 5 reopens bill 1 only because job 4
 * closed it. bill and usage build the records that the tests also use.
 */
public class LimitExample {

    /**
     * Entity name of the limit bills, used for loading them, for building them in bill, and as the
     * list's entity.
     */
    public static final String LIMIT = "lm_cplimit";

    /**
     * Runs one operation on the limit bills with the given ids and gives back each bill's
     * messages; the service may be null for a check alone.
     */
    public static Map<Object, List<String>> runOperation(AbstractTmcBizOppValidator validator, AbstractTmcBizOppService service, long... ids) {
        // The two selectors are joined with commas into the field string that load reads.
        List<String> fields = validator.getSelector();
        if (service != null) {
            fields.addAll(service.getSelector());
        }
        List<ExtendedDataEntity> entities = new ArrayList<>();
        // Each id gets its own query, so bills keep the order of the ids given; an id with no
        // stored bill adds nothing and gets no entry in the returned map.
        for (long id : ids) {
            for (DynamicObject bill : TmcDataServiceHelper.load(LIMIT, String.join(",", fields), new QFilter[]{new QFilter("id", "=", id)})) {
                entities.add(new ExtendedDataEntity(bill));
            }
        }
        // The validator runs once over all the bills together; its map holds only the bills that
        // got at least one message.
        Map<ExtendedDataEntity, List<String>> errors = validator.run(entities.toArray(new ExtendedDataEntity[0]));
        Map<Object, List<String>> messages = new LinkedHashMap<>();
        List<DynamicObject> passed = new ArrayList<>();
        for (ExtendedDataEntity entity : entities) {
            // A bill with no message maps to an empty list rather than to nothing, so callers test
            // isEmpty; the linked map keeps the order of the ids.
            messages.put(entity.getBillPkId(), errors.getOrDefault(entity, new ArrayList<>()));
            // A bill with even one message is left out of the service step and stays as it was
            // loaded.
            if (!errors.containsKey(entity)) {
                passed.add(entity.getDataEntity());
            }
        }
        // A null service makes this a check alone, and if every bill was refused, process is not
        // called at all.
        if (service != null && !passed.isEmpty()) {
            service.process(passed.toArray(new DynamicObject[0]));
        }
        return messages;
    }

    /** Reads the limit list, showing the given fields, with the usage records of useBillName. */
    public static DynamicObjectCollection listRows(String useBillName, String... fieldKeys) {
        // The provider is given the usage entity, whose records it sums per entry. In the tests,
        // usages of 300 and 200 on an entry with a limit of 1000 and a warning of 800 give 500
        // used, 500 left on the limit and 300 left on the warning. Those amounts stay null unless
        // entrys.id is among the field keys.
        LimitListDataProvider provider = new LimitListDataProvider(useBillName);
        provider.setEntityName(LIMIT);
        provider.setListFields(Arrays.stream(fieldKeys).map(ListField::new).collect(Collectors.toList()));
        // Only the first page of up to 1000 rows is read, so any rows beyond that are not
        // returned.
        return provider.getData(0, 1000);
    }

    /**
     * A limit bill in the given status, with one product type (1), one pending product type (2),
     * and one entry row (id * 10) whose limit of 1000 is adjusted by 200 and warning of 800 by 100.
     */
    public static DynamicObject bill(long id, String status) {
        DynamicObject bill = new DynamicObject(LIMIT);
        bill.set("id", id);
        // Pending values (the his fields and the adj amounts) differ from the live ones, so the
        // tests can tell whether an adjustment copied pending over live or live over pending.
        bill.set("billno", "LM-" + id);
        bill.set("billstatus", status);
        bill.set("coefficient", BigDecimal.ONE);
        bill.set("coefficienthis", BigDecimal.valueOf(2));
        bill.set("assignproduct", false);
        bill.set("assignproducthis", true);
        bill.set("isadj", false);
        bill.getDynamicObjectCollection("producttype").addNew().set("fbasedataid", 1L);
        bill.getDynamicObjectCollection("producttypehis").addNew().set("fbasedataid", 2L);
        DynamicObject row = bill.getDynamicObjectCollection("entrys").addNew();
        // Entry ids are the bill id times ten, so bill 1's entry is 10 and bill 101's entry is
        // 1010; usage records point at these ids.
        row.set("id", id * 10);
        row.set("limitval", BigDecimal.valueOf(1000));
        row.set("limitadjval", BigDecimal.valueOf(200));
        // The result is the base plus the adjustment: 1000 + 200 = 1200, and for the warning, 800
        // + 100 = 900.
        row.set("limitresval", BigDecimal.valueOf(1200));
        row.set("warnval", BigDecimal.valueOf(800));
        row.set("warnadjval", BigDecimal.valueOf(100));
        row.set("warnresval", BigDecimal.valueOf(900));
        return bill;
    }

    /** A usage record of the given entity that points at a limit bill or entry through field. */
    public static DynamicObject usage(String entityName, long id, String field, long refId, long actuseamt) {
        DynamicObject use = new DynamicObject(entityName);
        use.set("id", id);
        // The tests use limentryid to point at an entry (summed by the list), limid to point at a
        // bill (the un-audit check) and oplimit (the delete check).
        use.set(field, refId);
        use.set("actuseamt", BigDecimal.valueOf(actuseamt));
        return use;
    }

    public static void main(String[] args) {
        // Bill 5 breaks the product, term and coefficient rules on both the live and the pending
        // side, so both submit checks have something to refuse.
        DynamicObject incomplete = bill(5, AUDIT.getValue());
        incomplete.set("assignproduct", true);
        incomplete.set("producttype", null);
        incomplete.set("assignterm", true);
        incomplete.set("coefficient", BigDecimal.ZERO);
        incomplete.set("producttypehis", null);
        incomplete.set("coefficienthis", BigDecimal.ZERO);
        // Every bill has to be saved before a job loads it. Bill 1 is audited, 2 is closed, 3 and
        // 4 are being adjusted and 5 is incomplete.
        SaveServiceHelper.save(new DynamicObject[]{bill(1, AUDIT.getValue()), bill(2, CLOSE.getValue()), bill(3, ADJUST.getValue()),
                bill(4, ADJUST.getValue()), incomplete});
        // Both usages are on entry 10, bill 1's only entry: 500 used leaves 1000 - 500 = 500 of
        // the limit and 800 - 500 = 300 of the warning. The other entries have no usage and show
        // their base amounts.
        SaveServiceHelper.save(new DynamicObject[]{usage("lm_cplimit_use", 1, "limentryid", 10, 300),
                usage("lm_cplimit_use", 2, "limentryid", 10, 200)});
        // These point at bill 1 as a whole, through limid and oplimit, which are the fields the
        // un-audit and delete tests rely on.
        SaveServiceHelper.save(new DynamicObject[]{usage("lm_cplimit_use", 3, "limid", 1, 0),
                usage("lm_cplimituse", 1, "oplimit", 1, 0)});

        System.out.println("== 1 limit list");
        // entrys.id is listed so that the used and remaining amounts are filled, and the entry
        // fields make one row per entry.
        for (DynamicObject row : listRows("lm_cplimit_use", "billno", "entrys.id", "entrys.limitval", "entrys.warnval")) {
            System.out.println(row.get("billno") + " entry " + row.get("entrys.id") + ": limitval " + row.get("entrys.limitval")
                    + ", warnval " + row.get("entrys.warnval") + ", uselimitval " + row.get("entrys.uselimitval")
                    + ", remalimitval " + row.get("entrys.remalimitval") + ", remawarnval " + row.get("entrys.remawarnval"));
        }
        // A check alone: bill 1 is complete and passes, while bill 5 is refused.
        report("2 submit", runOperation(new LimitSubmitOpValidator(), null, 1, 5));
        report("3 adjustment submit", runOperation(new LimitAdjSubmitOpValidator(), null, 3, 5));
        // Bill 1 is audited, so it passes and is saved as closed; bill 2 is already closed and is
        // refused.
        report("4 close", runOperation(new LimitCloseOpValidator(), new LimitCloseOpService(), 1, 2), "billstatus");
        // Bill 1 is closed only because of job 4, and is saved as audited again; bill 3 is being
        // adjusted, so it is refused.
        report("5 reopen", runOperation(new LimitUnCloseOpValidator(), new LimitUnCloseOpService(), 1, 3), "billstatus");
        // The live and pending values are printed side by side to show which way each adjustment
        // job copied them.
        String[] adjusted = {"billstatus", "isadj", "assignproduct", "assignproducthis", "producttype", "producttypehis",
                "coefficient", "coefficienthis", "entrys.limitval", "entrys.limitadjval", "entrys.limitresval",
                "entrys.warnval", "entrys.warnadjval", "entrys.warnresval"};
        // Bill 3 passes: its limit goes from 1000 to 1200, its warning from 800 to 900, the
        // adjustments go to 0, its coefficient goes from 1 to 2 and its products from [1] to [2].
        // Bill 1 is audited, not adjusting, so it is refused.
        report("6 adjustment audit", runOperation(new LimitAdjAuditOpValidator(), new LimitAdjAuitOpService(), 3, 1), adjusted);
        // Bill 4 passes: the results drop back to 1000 and 800, and the pending side takes the
        // live coefficient 1, products [1] and false. Bill 1 is refused again.
        report("7 cancel adjustment", runOperation(new LimitUnAdjOpValidator(), new LimitUnAdjOpService(), 4, 1), adjusted);
        // By this point bill 3 is adjusted (job 6) and bill 1 is the bill the usage records point
        // at.
        report("8 un-audit check", runOperation(new LimitUnAuditOpValidator(), null, 4, 1, 3));
        // Bill 1 is referenced by the lm_cplimituse record, while bill 2 has no reference.
        report("9 delete check", runOperation(new LimitDeleteOpValidator(), null, 2, 1));
    }

    /** Prints each bill's messages, or the given fields of the bill as saved after the operation. */
    private static void report(String job, Map<Object, List<String>> messages, String... fields) {
        System.out.println("== " + job);
        messages.forEach((id, errors) -> {
            // A refused bill shows its messages, and a bill that passed shows the fields asked
            // for.
            StringBuilder line = new StringBuilder("bill " + id + ": " + (errors.isEmpty() ? "passed" : "refused " + errors));
            if (errors.isEmpty()) {
                // The bill is reloaded from the store, so the fields show what the service saved,
                // not the copy it was given.
                DynamicObject bill = TmcDataServiceHelper.load(LIMIT, "", new QFilter[]{new QFilter("id", "=", id)})[0];
                for (String field : fields) {
                    // Entry fields are read from the first entry row only, and bill gives each
                    // bill exactly one.
                    Object value = field.startsWith("entrys.")
                            ? bill.getDynamicObjectCollection("entrys").get(0).get(field.substring("entrys.".length())) : bill.get(field);
                    if (value instanceof DynamicObjectCollection) {
                        // Product collections print as their base data ids, so bill 3's
                        // producttype prints [2] after job 6.
                        value = ((DynamicObjectCollection) value).stream().map(row -> row.get("fbasedataid")).collect(Collectors.toList());
                    }
                    line.append(", ").append(field).append(' ').append(value);
                }
            }
            System.out.println(line);
        });
    }
}
