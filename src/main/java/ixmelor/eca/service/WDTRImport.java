/*
 * Imports conversion rules from uploaded rows whose columns follow titles(), updating rules that
 * already exist for a workflow, table index and field and inserting the rest. All writes share one
 * transaction, and the WDTR cache is refreshed only after that transaction commits.
 */
package ixmelor.eca.service;

import ixmelor.db.common.SQL;
import ixmelor.db.exception.NoData;
import ixmelor.eca.a.EcologyCMD_Trans;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.p.SimpleImport;
import ixmelor.txt.common.Information;
import ixmelor.txt.sc.RK;

import java.util.ArrayList;
import java.util.List;

public class WDTRImport extends SimpleImport{

    @Override
    protected String[] titles() {
        return new String[] {
            "Workflow",
            "TableIndex",
            "Field",
            "NickField",
            "Able",
            "InvokeClass",
            "InvokeMethod",
            "TransformSQL"
        };
    }
    @Override
    protected String report(List<String[]> datas) {
        List<WDTR> wdtrs = new ArrayList<WDTR>();
        for (String[] ss : datas){
            // Each row must hold at least the eight columns, in titles() order; k walks them left
            // to right.
            int k = 0;
            WDTR w;
            try {
                // With true passed here, a missing row surfaces as NoData, and the catch then
                // starts a new rule instead.
                w = SQL.one(defaultCMD, WDTR.class, true, 
                        SQL.cd.equals("workflow", ss[k++]),
                        SQL.cd.equals("tableIndex", ss[k++]),
                        SQL.cd.equals("field", ss[k++])
                        );
            } catch (NoData e) {
                // the lookup already advanced k; read the key columns again from the start
                k = 0;
                w = new WDTR();
                w.setWorkflow(ss[k++]);
                w.setTableIndex(ECR.toNumber(ss[k++], int.class));
                w.setField(ss[k++]);
            }
            // The columns after the key are written onto both found and new rules, so an existing
            // rule takes the imported alias, flag, class, method and SQL.
            wdtrs.add(w);
            w.setNickField(ss[k++]);
            w.setAble(ss[k++]);
            w.setInvokeClass(ss[k++]);
            w.setInvokeMethod(ss[k++]);
            w.setTransformSQL(ss[k++]);
        }
        EcologyCMD_Trans cmd =new EcologyCMD_Trans();
        // With isThrow set, a failing write throws into the catch, which rolls back the whole
        // batch.
        cmd.isThrow = true;
        try{
            for (WDTR w : wdtrs){
                if (ECR.hasCondition(w.getId())){
                    SQL.update(w, cmd);
                } else {
                    SQL.insert(w.setId(RK.rk()), cmd);
                }
            }
            cmd.end(true);
            // The cache is updated only after the commit, so a rolled-back import leaves the
            // cached rules untouched.
            for (WDTR w : wdtrs) WDTR.wdtr(w);
            return "";
        } catch (Exception e){
            cmd.isThrow = false;
            cmd.end(false);
            // A non-empty return is the error text that submitedAction shows; an empty string
            // means success.
            return Information.exceptionInfo(e,2);
        }
    }

    @Override
    protected String submitedAction() {
        return 
        "if (_R) {_E.e8o.alert(_R);return;} " +
        "_E.e8o.alert('导入成功;');"+
        "_E.e8o.opener()._table.load();" +
        "_E.e8o.rv();";
    }

    @Override
    protected String excelFileURL() {
        // No template file is offered; the link only tells the user to import an exported file as
        // it is.
        return "javascript:_E.e8o.alert('请将导出的文件直接导入!');";
    }

}
