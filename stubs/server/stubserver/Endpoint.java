// Stand-in for the app's HR back-end, which cannot be had: one endpoint's handler.
package stubserver;

@FunctionalInterface
public interface Endpoint {
    Reply handle(Req req, Store store) throws Exception;
}
