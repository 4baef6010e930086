package weaver.interfaces.workflow.action;

/** Stands in for the host: base of node actions, with the host's log. */
public abstract class BaseAction implements Action {
	/** The host's action log; the stand-in writes to standard error. */
	public static class Log {
		public void error(Object msg) {
			error(msg, null);
		}

		public void error(Object msg, Throwable t) {
			System.err.println(new java.util.Date() + " ERROR " + msg);
			if (t != null) t.printStackTrace();
		}
	}

	private final Log log = new Log();

	protected Log getLog() {
		return log;
	}
}
