// Stand-in for the Pendo SDK (sdk.pendo.io), which no registry serves: the SDK's failed-request exception.
package sdk.pendo.io.network;

public class HttpException extends Exception {
}
