/*
 * Edit page for one Range record: a name input, a remark textarea and four lazily built TimeInput
 * fields make up the form, and save copies the four time inputs back into the Range before writing
 * it. Each TimeInput getter is seeded from getP() the first time it is read, so HTMLBody and save
 * use the same instances within one request. save inserts the record with a fresh RK.rk() id when
 * it has no id, and updates it otherwise.
 */
package ixmelor.esm.att.p.b;

import ixmelor.db.common.SQL;
import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.em.EditTable;
import ixmelor.ecp.carry.em.Editer;
import ixmelor.ecp.carry.em.TimeInput;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.form.Form;
import ixmelor.ecp.carry.html.form.Input;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.p.EditECC;
import ixmelor.esm.att.c.b.Range;
import ixmelor.txt.sc.RK;

public class RangeEdit extends EditECC<Range>{
	public static final String PageKey = "IxmelorAtt-RangeEdit";
	@Override
	public String pageKey() { return PageKey; }
	
	private TimeInput rangeBegin;
	public TimeInput getRangeBegin() {
		// Built on first use from the loaded Range, as are the other three time inputs; the
		// setters let a caller replace an instance before it is first read.
		if(rangeBegin==null)rangeBegin = new TimeInput("rangeBegin",getP().getRangeBegin());
		return rangeBegin;
	}
	public void setRangeBegin(TimeInput rangeBegin) {this.rangeBegin = rangeBegin;}
	private TimeInput rangeEnd;
	public TimeInput getRangeEnd() {
		if(rangeEnd==null)rangeEnd = new TimeInput("rangeEnd",getP().getRangeEnd());
		return rangeEnd;
	}
	public void setRangeEnd(TimeInput rangeEnd) {this.rangeEnd = rangeEnd;}
	private TimeInput restBegin;
	public TimeInput getRestBegin() {
		if(restBegin==null)restBegin = new TimeInput("restBegin",getP().getRestBegin());
		return restBegin;
	}
	public void setRestBegin(TimeInput restBegin) {this.restBegin = restBegin;}
	private TimeInput restEnd;
	public TimeInput getRestEnd() {
		if(restEnd==null)restEnd = new TimeInput("restEnd",getP().getRestEnd());
		return restEnd;
	}
	public void setRestEnd(TimeInput restEnd) {this.restEnd = restEnd;}
	
	@Override
	protected Range parameterInit() {
		return new Range();
	}
	@Override
	protected String HTMLBody(Form form) {
		final StringBuilder html = new StringBuilder();
		
		EditTable table = new EditTable().setHead("基础信息");
		// Field names use the same "p-" plus key form that RangeList uses to pass the record id.
		table.addRow(new Editer("名称",new Input("p-"+Range.Keys.name.key(),getP().getName(),"请填写<b>名称</b>；")));
		html.append(table);
		table = new EditTable().setHead("时间设定");
		// Each row places two inputs side by side with " - " between them, begin first and end
		// second.
		table.addRow(new Editer("时段起止时间",getRangeBegin()+" - "+getRangeEnd()));
		table.addRow(new Editer("休息起止时间",getRestBegin()+" - "+getRestEnd()));
		html.append(table);
		table = new EditTable().setHead("备注说明");
		table.addRow(new Input("p-"+Range.Keys.remark.key(),getP().getRemark(),null)
				.textarea("90%", "30px")
				.addStyle("margin-left", "30px")
		);
		html.append(table);
		
		return form.setInner(html)+"";
	}
	@Override
	protected String p2failText() { return X.cs("操作失败；","#A70;",true)+""; }
	@Override
	protected String p2successText() { return X.cs("操作成功；","#A7F;",true)+""; }
	@Override
	protected Object save(Range c) {
		c.setRangeBegin(getRangeBegin().getValue());
		c.setRangeEnd(getRangeEnd().getValue());
		c.setRestBegin(getRestBegin().getValue());
		c.setRestEnd(getRestEnd().getValue());
		// An id without a value means a new record, which gets a key from RK.rk() and is inserted;
		// otherwise the existing row is updated, both through defaultCMD.
		final boolean ok = ECR.hasCondition(c.getId())?
				SQL.update(c, defaultCMD) :
				SQL.insert(c.setId(RK.rk()), defaultCMD)
		;
		return ok? p2jValue.Success: p2jValue.Fail;
	}
	@Override
	protected TopTitle topTitle() {
		return new TopTitle("时段管理 - 编辑", TabPage.Image.Document.file);
	}
}
