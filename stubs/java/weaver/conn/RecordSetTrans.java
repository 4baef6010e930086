package weaver.conn;

import java.sql.SQLException;

/** Stands in for the host: RecordSet on one connection; after setAutoCommit(false) it commits or rolls back by hand. */
public class RecordSetTrans extends RecordSet {
	public void setAutoCommit(boolean autoCommit) {
		trans = !autoCommit;
	}

	public boolean commit() {
		return end(true);
	}

	public boolean rollback() {
		return end(false);
	}

	private boolean end(boolean commit) {
		if (tx == null) return true;
		try {
			if (commit) tx.commit();
			else tx.rollback();
			tx.setAutoCommit(true);
			Pool.give(ds, tx);
			return true;
		} catch (SQLException e) {
			Pool.close(tx);
			return false;
		} finally {
			tx = null;
		}
	}
}
