// Stand-in for the outside SQLite3 wrapper, which no registry serves: a query's rows, each a String[].
package SQLite3;

import java.util.Vector;

public class TableResult {
    public Vector rows = new Vector();
}
