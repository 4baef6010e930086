package weaver.interfaces.schedule;

/** Stands in for the host: base of a scheduled job; the host's scheduler calls execute(). */
public abstract class BaseCronJob {
	public void execute() {
	}
}
