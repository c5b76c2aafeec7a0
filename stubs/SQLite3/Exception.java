// Stand-in for the outside SQLite3 wrapper, which no registry serves: the error its calls throw.
package SQLite3;

public class Exception extends java.lang.Exception {
    public Exception(Throwable cause) {
        super(cause);
    }
}
