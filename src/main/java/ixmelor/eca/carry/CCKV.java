package ixmelor.eca.carry;

/**
 * Cat配置键值对 (Cat Configure Key/Value)<br/>
 * 一行 "value : key" 的配置，右侧为key，左侧为value;
 */
public class CCKV {
	private String key;
	private String value;
	public String getKey() {
		return key;
	}
	public CCKV setKey(String key) {
		this.key = key;
		return this;
	}
	public String getValue() {
		return value;
	}
	public CCKV setValue(String value) {
		this.value = value;
		return this;
	}
}
