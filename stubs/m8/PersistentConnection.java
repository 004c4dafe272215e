// Stand-in for the Firebase Realtime Database (not served): the connection.
package m8;

/**
 * Declares no methods, unlike the Realtime Database's PersistentConnection.
 */
public interface PersistentConnection {
}
