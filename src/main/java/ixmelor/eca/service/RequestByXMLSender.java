/*
 * Sends request XML; the manager page reads a positive integer reply as a new process ID.
 */
package ixmelor.eca.service;

/**XML流程启动请求发送接口*/
public interface RequestByXMLSender {
	String send(String xml);
}
