// Stand-in for the Ipfy library (not served): the IP version asked for.
package network;

public enum IpVersion {
    IPv4,
    IPv6
}
