/* The backend stand-in's endpoints: each area's class registers the paths its screens call. */
package stub;

class Endpoints {
    static void register(StubServer s) {
        StartEndpoints.register(s);
        ListEndpoints.register(s);
        ListActivityEndpoints.register(s);
        AccountEndpoints.register(s);
        RecordEndpoints.register(s);
        ShopEndpoints.register(s);
        PhotoEndpoints.register(s);
        MakePhotoEndpoints.register(s);
        PayEndpoints.register(s);
        DonateEndpoints.register(s);
    }
}
