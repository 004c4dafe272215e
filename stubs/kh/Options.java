// Stand-in for okio (not served): Options, named by BufferedSource only.
package kh;

public class Options {
}
