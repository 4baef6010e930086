/*
 * Unchecked timer exception; the message constructor puts a fixed header line before the given
 * text.
 */
package ixmelor.timer.exception;

public class TimerMiss extends RuntimeException{
	private static final long serialVersionUID = 1L;
	public TimerMiss(String msg){
		super(new StringBuilder("计时器错误.\n").append(msg).toString());
	}
	public TimerMiss(Throwable e){
		super(e);
	}
	public TimerMiss(){
	}
}
