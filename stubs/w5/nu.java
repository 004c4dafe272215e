// Stand-in for Google Mobile Ads (not served): the mediation adapter creator.
package w5;

public final class nu {
}
