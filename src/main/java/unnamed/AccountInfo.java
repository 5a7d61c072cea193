/*
 * Public mutable holder of one account entry's name, value, label, hint and kind byte.
 */
package unnamed;

public final class AccountInfo {
    public String name;
    public String value;
    public String label;

    public String hint;

    public byte kind;
}
