// Stand-in for ZBar's net.sourceforge.zbar.Symbol (vendor library served only as an AAR with native
// code, not as a Maven Central jar); written for this app, members limited to what it calls.
package net.sourceforge.zbar;

/** One decoded code. */
public class Symbol {

    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    /** The decoded text. */
    public String getData() {
        return data;
    }
}
