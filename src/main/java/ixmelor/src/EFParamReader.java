package ixmelor.src;

/**
 * 生成器模板的位置: 模板(AABase, AACallerBase, AACommon, Enum, LogBase, PowerBase, SQLBase)作为资源放在本类旁边,
 * 以 EFParamReader.class.getResourceAsStream(name) 读取.
 */
public class EFParamReader {

}
