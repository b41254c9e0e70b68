package acme;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcSunHttpTransportFactory;
import org.apache.xmlrpc.client.XmlRpcTransport;

class RpcTransportFactory extends XmlRpcSunHttpTransportFactory {
    final RpcClientHost owner;

    /** Creates a new instance.
     * @param host The owner providing the url.
     * @param client The factory's client.
     */
    RpcTransportFactory(RpcClientHost host, XmlRpcClient client) {
        super(client);

        owner = host;
    }

    /** Creates a transport for the owner's url.
     */
    public XmlRpcTransport getTransport() {
        // Builds a new transport on every call and reads owner.url at that moment.
        return new XmlRpcUrlTransport(this, owner.url);
    }
}
