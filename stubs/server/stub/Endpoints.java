/* The backend stand-in's endpoints: each area's class registers the paths its screens call. */
package stub;

class Endpoints {
    static void register(StubServer s) {
        StartEndpoints.register(s);
    }
}
