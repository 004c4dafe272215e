/*
 * Holds one shared codec, so its lookup table is built once.
 */
package util.base64;

public final class Base64Holder {

    public static final Base64Codec codec = new Base64Codec();
}
