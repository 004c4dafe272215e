// Stand-in for okio (not served): ByteString, named by BufferedSink and BufferedSource only.
package kh;

public class ByteString {
}
