// Stand-in for the compiled app's boolean holder in kotlin.jvm.internal: the flag of dropWhile.
package kotlin.jvm.internal;

public final class o_2 {
    public boolean element;
}
