/*
 * Implements DataSet as an in-memory table: each row is a map of column to string value in datas,
 * with column names collected in _keys. A single cursor, dataIndex, starts at -1 and drives every
 * row-relative read. next() and getNext() move it forward, the get family reads the current row,
 * and each typed getter parses that string. toCarryList walks the rows with next() and fills
 * reflection-built Carry objects through settingData. Lookups lowercase the column name, so rows
 * must be stored under lowercase keys to be found.
 */
package ixmelor.db.a;

import ixmelor.c.CarryIO;
import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.RelationKey;
import ixmelor.c.carry.SubCarry;
import ixmelor.c.carry.ValueField;
import ixmelor.c.exception.CarryIOFail;
import ixmelor.c.exception.IsNotCarry;
import ixmelor.c.exception.NaN;
import ixmelor.c.i.Carry;
import ixmelor.db.exception.OverSize;
import ixmelor.db.i.DataSet;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class DataSet_AR implements DataSet {
	
	/**
	 * Rows in order; subclasses fill this and _keys.
	 */
	protected List<Map<String,String>> datas=new ArrayList<>();
	protected Set<String> _keys = new HashSet<>();
	/**
	 * Cursor into datas; -1 means before the first row.
	 */
	protected int dataIndex=-1;

	/**
	 * 使数据集中索引的位置向下移动
	 * 
	 * @return 是否成功
	 */
	@Override
	public boolean next(){
		// Past the end, the cursor goes back to -1 and false is returned, so a while(next()) loop
		// leaves the set ready for another pass. With two rows: 0 true, 1 true, 2 false and reset.
		dataIndex++;
		if(dataIndex < datas.size()) return true;
		resetIndex();
		return false;
	}
	
	@Override
	public int size() {
		return datas.size();
	}

	@Override
	public String getNext() {
		dataIndex++;
		// Reading past the end also rewinds the cursor before throwing, so the next call starts
		// again from the first row.
		if(dataIndex >= datas.size()) { resetIndex(); throw new OverSize("尝试从DataSet获取下标之外的值。"); }
		// Returns whichever value the row map's iterator yields first, or null for an empty row.
		Iterator<String> i = datas.get(dataIndex).values().iterator();
		if(i.hasNext()) return i.next();
		return null;
	}
	
	@Override
	public String getNext(String key) {
		dataIndex++;
		if(dataIndex >= datas.size()) { resetIndex(); throw new OverSize("尝试从DataSet获取下标之外的值。"); }
		return datas.get(dataIndex).get(key.toLowerCase());
	}
	
	@Override
	public String get() {
		// A read before any next() clamps the cursor to the first row and leaves it there.
		if(dataIndex<0) dataIndex=0;
		if(dataIndex >= datas.size()) throw new OverSize("尝试从DataSet获取下标之外的值。");
		Iterator<String> i = datas.get(dataIndex).values().iterator();
		if(i.hasNext()) return i.next();
		return null;
	}
	@Override
	public int getInt() {
		int tNum = 0;
		try {
			// Integer.parseInt throws NumberFormatException on null as well, so a missing value
			// also becomes NaN.
			tNum = Integer.parseInt(get());
		} catch (NumberFormatException e) {
			throw new NaN("获取到的值不是数字。");
		}
		return tNum;
	}
	@Override
	public double getDouble() {
		double tReal = 0d;
		try {
			tReal = Double.parseDouble(ixmelor.txt.common.Number.clean(get()));
		} catch (NumberFormatException e) {
		throw new NaN("获取到的值不是数字。");
		}
		return tReal;
	}
	
	@Override
	public String get(String key) {
		if(dataIndex<0) dataIndex=0;
		if(dataIndex >= datas.size()) throw new OverSize("尝试从DataSet获取下标之外的值。");
		return datas.get(dataIndex).get(key.toLowerCase());
	}
	@Override
	public String get(String key,String dv) {
		if(dataIndex<0) dataIndex=0;
		// A cursor past the end, or a column the row lacks, yields dv instead of throwing.
		if(dataIndex >= datas.size()) return dv;
		if( datas.get(dataIndex).containsKey(key.toLowerCase()) ) {
			return datas.get(dataIndex).get(key.toLowerCase());
		}
		return dv;
	}
	@Override
	public int getInt(String key) {
		int tNum = 0;
		try {
			tNum = Integer.parseInt(get(key));
		} catch (NumberFormatException e) {
			throw new NaN("获取到的值不是数字。");
		}
		return tNum;
	}
	@Override
	public int getInt(String key,int dv) {
		int tNum = 0;
		try {
			// dv covers an unparsable value, a missing column (parseInt(null) throws
			// NumberFormatException) and a cursor past the end.
			tNum = Integer.parseInt(get(key));
		} catch (NumberFormatException e) {
			return dv;
		} catch (OverSize e) {
		return dv;
		}
		return tNum;
	}
	@Override
	public double getDouble(String key) {
		double tReal = 0d;
		try {
			tReal = Double.parseDouble(ixmelor.txt.common.Number.clean(get(key)));
		} catch (NumberFormatException e) {
		throw new NaN("获取到的值不是数字。");
		}
		return tReal;
	}
	@Override
	public double getDouble(String key,double dv) {
		double tReal = 0d;
		try {
			tReal = Double.parseDouble(ixmelor.txt.common.Number.clean(get(key)));
		} catch (NumberFormatException e) {
		return dv;
		} catch (OverSize e) {
		return dv;
		}
		return tReal;
	}


	@SuppressWarnings("unchecked")
	@Override
	public <T> T get(String key, Class<T> type) {
		String s = null;
		// get(key, null) turns an out-of-range cursor into null rather than OverSize, so that case
		// ends in the conversion failure below.
		s = get(key,s);
		Object o = null;
		// Matching goes by Class.getName(), so only primitive classes such as int.class match;
		// Integer.class falls through to the last branch and throws NaN.
		if("int".equals(type.getName())) {
			try {
				o = Integer.parseInt(s);
			} catch(NumberFormatException ex) {} catch(NullPointerException ex) {}
		}else if("double".equals(type.getName())) {
			try {
				o = Double.parseDouble(ixmelor.txt.common.Number.clean(s));
			} catch(NumberFormatException ex) {} catch(NullPointerException ex) {}
		}else if("float".equals(type.getName())) {
			try {
				o = Float.parseFloat(s);
			} catch(NumberFormatException ex) {} catch(NullPointerException ex) {}
		}else if("long".equals(type.getName())) {
			try {
				o = Long.parseLong(s);
			} catch(NumberFormatException ex) {} catch(NullPointerException ex) {}
		}else if("short".equals(type.getName())) {
			try {
				o = Short.parseShort(s);
			} catch(NumberFormatException ex) {} catch(NullPointerException ex) {}
		}else if(String.class.getName().equals(type.getName())){
			return (T)s;
		}else {
			throw new NaN("Un Check Type.");
		}
		if(o==null) throw new NaN("数据转换失败");
		return (T)o;
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	public<T> T get(String key, T dv, Class<T> type) {
		String s = null;
		try {
			s = get(key,s);
		} catch (OverSize e) {
			return dv;
		}
		// A missing column returns dv before any parsing; an unsupported type still throws NaN.
		if(s==null) return dv;
		Object o = null;
		if("int".equals(type.getName())) {
			try {
				o = Integer.parseInt(s);
			} catch(NumberFormatException ex) {} catch(NullPointerException ex) {}
		}else if("double".equals(type.getName())) {
			try {
				o = Double.parseDouble(ixmelor.txt.common.Number.clean(s));
			} catch(NumberFormatException ex) {} catch(NullPointerException ex) {}
		}else if("float".equals(type.getName())) {
			try {
				o = Float.parseFloat(s);
			} catch(NumberFormatException ex) {} catch(NullPointerException ex) {}
		}else if("long".equals(type.getName())) {
			try {
				o = Long.parseLong(s);
			} catch(NumberFormatException ex) {} catch(NullPointerException ex) {}
		}else if("short".equals(type.getName())) {
			try {
				o = Short.parseShort(s);
			} catch(NumberFormatException ex) {} catch(NullPointerException ex) {}
		}else if(String.class.getName().equals(type.getName())){
			return (T)s;
		}else {
			throw new NaN("Un Check Type.");
		}
		if(o==null) return dv;
		return (T)o;
	}
	@Override
	public <T> T get(T dv,Class<T> type,String...keys) {
		T t = null;
		for (String key : keys) {
			// The first key whose value converts wins. With keys ("a","b"), "a" missing and "b" =
			// "5" under int.class, the result is 5; if none converts, dv is returned.
			t = get(key,null, type);
			if(t!=null) {
				return t;
			}
		}
		return dv;
	}
	
	@Override
	public Map<String, String> get(int index) {
		// Reads by absolute position and leaves the cursor unchanged.
		if(index >= datas.size()) throw new OverSize("尝试从DataSet获取下标之外的值。");
		return datas.get(index);
	}
	
	@Override
	public List<String> getColumn(String key) {
		// One entry per row regardless of the cursor, with null where a row lacks the column.
		List<String> tL = new ArrayList<>();
		for (Map<String, String> m : datas) {
			tL.add(m.get(key.toLowerCase()));
		}
		return tL;
	}
	@Override
	public String get(Enum<?> key) {
		// The enum's string form is used as the column name and lowercased by the delegate.
		return get(String.valueOf(key));
	}
	@Override
	public String get(Enum<?> key,String dv) {
		return get(String.valueOf(key),dv);
	}
	@Override
	public int get(Enum<?> key,int dv) {
		return getInt(String.valueOf(key),dv);
	}
	@Override
	public double get(Enum<?> key,double dv) {
		return getDouble(String.valueOf(key),dv);
	}
	@Override
	public <T> T get(Enum<?> key,T dv,Class<T> type) {
		return get(String.valueOf(key),dv,type);
	}
	@SuppressWarnings("unchecked")
	@Override
	public<T> T get(Class<T> type,T dv,Enum<?>...keys) {
		String[] s = new String[keys.length];
		for (int k = 0; k < keys.length; k++) {
			s[k] = String.valueOf(keys[k]);
		}
		return get(dv, type, s);
	}
	@Override
	public List<String> getColumn(Enum<?> key) {
		return getColumn(String.valueOf(key));
	}
	@Override
	public void resetIndex() {
		dataIndex = -1;
	}
	
	@Override
	public DataSet reset(){
		resetIndex();
		return this;
	}

	@Override
	public <T> List<T> toCarryList(Class<T> type,String...keys) {
		// Checked first, because the whole mapping depends on Carry.keyLinks() and primaryKey().
		if(!Carry.class.isAssignableFrom(type)) throw new IsNotCarry("Target Type Must Implement The Carry Interface, It Is Must Be A Carry.\n目标承载者必须实现Carry接口,否则可能出现键对不正确的问题;");
		List<T> list = new ArrayList<>();
		Map<String,KeyLink> keyLinks = new HashMap<>();
		try {
			// A throwaway instance is built only to read its key links; type needs a no-argument
			// constructor.
			Carry carry = (Carry)type.newInstance();
			KeyLink tKL = null ;
			for (KeyLink k : carry.keyLinks()) {
				tKL = k;
				if(tKL.noValue()) continue;
				// Value and sub-carry links are keyed by their database column, relation links by
				// their own key, both lowercased to match row columns.
				if(tKL instanceof ValueField || tKL instanceof SubCarry) keyLinks.put(tKL.getKey_database().toLowerCase(), tKL);
				else if(tKL instanceof RelationKey) keyLinks.put(tKL.getKey().toLowerCase(), tKL);
			}
			// The primary key is added when no link already maps its column, so it is always
			// filled.
			if(!keyLinks.containsKey(carry.primaryKey().getKey_database().toLowerCase())) {
				keyLinks.put(carry.primaryKey().getKey_database().toLowerCase(), carry.primaryKey());
			}
			
			// Iteration starts after the current cursor position and ends with the cursor reset by
			// next().
			while(next()) {
				T t  = type.newInstance();
				
				// Explicit keys limit which columns are copied; with none, every column in _keys
				// is tried.
				if(keys.length > 0) for (String key : keys) {
					settingData(t, key, keyLinks);
				}else for (String key : _keys) {
					settingData(t, key, keyLinks);
				}
				
				if(t==null) continue;
				list.add(t);
			}
		} catch (IllegalArgumentException e) {
			System.out.println("方法参数不正确.");
			e.printStackTrace();
			// Each failure rewinds the cursor before rethrowing, so a later call does not resume
			// mid-table.
			resetIndex(); throw new IllegalStateException("Carry转换失败.", e);
		} catch (IllegalAccessException e) {
			System.out.println("尝试调用了私有方法.");
			e.printStackTrace();
			resetIndex(); throw new IllegalStateException("Carry转换失败.", e);
		} catch (InvocationTargetException e) {
			e.getTargetException().printStackTrace();
			resetIndex(); throw new IllegalStateException("Carry转换失败.", e);
		} catch (InstantiationException e) {
			System.out.println("实例化失败.");
			e.printStackTrace();
			resetIndex(); throw new IllegalStateException("Carry转换失败.", e);
		} catch (SecurityException e) {
			e.printStackTrace();
			resetIndex(); throw new IllegalStateException("Carry转换失败.", e);
		} catch (NoSuchMethodException e) {
			System.out.println("没有找到方法.");
			e.printStackTrace();
			resetIndex(); throw new IllegalStateException("Carry转换失败.", e);
		}
		return list;
	}

	private <T> void settingData(T t, String key, Map<String, KeyLink> keyLinks)
			throws IllegalArgumentException,IllegalAccessException,InvocationTargetException,SecurityException,NoSuchMethodException,NumberFormatException{
		// Columns without a link are reported on standard output and skipped, not treated as
		// errors.
		if(!keyLinks.containsKey(key.toLowerCase())) {
			System.out.println("Carry键对缺失："+"["+key+"]"); System.out.println("Carry Lost Key："+"["+key+"]"); return;
		}
		KeyLink keyLink = keyLinks.get(key.toLowerCase());
		
		try {
			if(keyLink instanceof SubCarry) {
				// A sub-carry column holds only the related object's primary key: a new instance
				// gets that value and is then set on the parent.
				Carry c = CarryIO.getInstance(((SubCarry)keyLink).getType());
				CarryIO.setterRunner_ne(c, c.primaryKey().getKeySetter_carry(), get(key));
				CarryIO.setterRunner(t, keyLink.getKeySetter_carry(), c);
			}else {
				CarryIO.setterRunner(t, keyLink.getKeySetter_carry(), get(key));
			}
		}catch(CarryIOFail ex) { /*ignore exception*/ }
	}



	@Override
	public String concat(String key) {
		return concat(key, ",");
	}

	@Override
	public String concat(Enum<?> key) {
		return concat(key,",");
	}
	@Override
	public String concat(Enum<?> key,String spilt) {
		return concat(key+"",spilt);
	}
	@Override
	public String concat(String key, String spilt) {
		StringBuilder tStr = new StringBuilder();
		for (int k = 0; k < datas.size(); k++) {
			if(k!=0) tStr.append(spilt);
			// A row missing the column contributes "null" through StringBuilder.append. Rows with
			// values 1 and 2 give "1,2".
			tStr.append(datas.get(k).get(key.toLowerCase()));
		}
		return tStr.toString();
	}

	@Override
	public Set<String> keys() {
		// Returns the field itself, so changes by the caller alter this data set's key set;
		// rawKeys returns the same set.
		return _keys;
	}
	@Override
	public Set<String> rawKeys(){
		return _keys;
	}
	
	@Override
	public boolean keyExist(Object o) {
		if(o==null) return false;
		// null is never a key; other objects are matched by their lowercased toString().
		return _keys.contains(o.toString().toLowerCase());
	}

	@Override
	public String toString() {
		// Produces "[ { k : 'v' , k2 : 'v2' } , { ... } ]", one brace group per row.
		StringBuilder tStr = new StringBuilder("[ ");
		for (int k = 0; k < size(); k++) {
			if(k > 0) tStr.append(" , ");
			tStr.append("{ ");
			boolean isFirst = true;
			for (String key : datas.get(k).keySet()) {
				if(isFirst) isFirst = false;
				else tStr.append(" , ");
				tStr.append(key).append(" : '").append(datas.get(k).get(key)).append("'");
			}
			tStr.append(" }");
		}
		return tStr.append(" ]").toString();
	}
	
}
