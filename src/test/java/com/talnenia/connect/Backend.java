package com.talnenia.connect;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orhanobut.hawk.Hawk;
import com.pixplicity.easyprefs.library.Prefs;
import com.talnenia.connect.data.model.analysis.UserResponse;
import com.talnenia.connect.data.model.user.Organisation;
import com.talnenia.connect.data.repository.UserRepository;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.koin.core.instance.InstanceRequest;
import org.koin.core.parameter.ParameterListKt;
import org.koin.standalone.StandAloneContext;
import stubserver.StubServer;

/** Test helper: the stub backend on a free port, with the app pointed at it, and sign-in. */
public final class Backend {
    public static final String ADMIN_PHONE = "9000000001";
    public static final String STUDENT_PHONE = "9000000002";

    private Backend() {
    }

    public static StubServer start() throws IOException {
        StubServer server = StubServer.withAllRoutes();
        int port = server.start(0);
        System.setProperty("connect.baseUrl", "http://localhost:" + port + "/");
        return server;
    }

    /** An object from the app's Koin container. */
    @SuppressWarnings("unchecked")
    /** The first item of a collection that the server holds whose field has this value, or null. */
    public static JsonObject held(StubServer server, String collection, String field, String value) {
        for (JsonElement e : server.collection(collection)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    public static <T> T get(Class<T> type) {
        return (T) StandAloneContext.INSTANCE.getKoinContext().getInstanceRegistry().resolve(
                new InstanceRequest("", kotlin.jvm.JvmClassMappingKt.getKotlinClass(type), null,
                        ParameterListKt.emptyParameterDefinition()));
    }

    /** The payment gateway's signature of a payment, under the secret it shares with the server. */
    public static String paymentSignature(String orderId, String paymentId) throws Exception {
        JsonObject data = JsonParser.parseReader(new InputStreamReader(
                StubServer.class.getResourceAsStream("/stub-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(data.getAsJsonObject("paymentGateway").get("keySecret").getAsString()
                .getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal((orderId + "|" + paymentId).getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /**
     * Signs the user of the phone in with the OTP the server sends, through the app's repository,
     * and keeps what the login and organisation screens keep for his first organisation.
     */
    public static UserResponse signIn(StubServer server, String phone) {
        UserRepository users = get(UserRepository.class);
        users.getOtpFromMob(phone).blockingGet();
        UserResponse response = users.makeLoginOnServer(phone, server.otpSentTo(phone), "").blockingGet();
        Organisation org = response.getUser().getOrganisations().get(0);
        Prefs.putString("token", response.getToken());
        Prefs.putBoolean("loggedIn", true);
        Prefs.putString("user_id", response.getUser().getUserId());
        Prefs.putString("userName", response.getUser().getName());
        Prefs.putString("userphone", phone);
        Prefs.putString("my_organization", org.getId());
        Prefs.putString("orgname", org.getName());
        Prefs.putString("orgcode", org.getOrgCode());
        Prefs.putString("current_batch_id", "");
        Hawk.put("organisation", response.getUser().getOrganisations());
        Hawk.put("roleslist", response.getUser().getRoles());
        int role = response.getUser().getRoles().get(0).getRole();
        if (role == 1) {
            Prefs.putBoolean("only_one_batch", org.getBatches().size() == 1);
            if (org.getBatches().size() == 1) Prefs.putString("single_batch_id", org.getBatches().get(0));
        } else {
            Prefs.putBoolean("admin_logged_in", true);
            Prefs.putInt("user_role", role);
        }
        return response;
    }
}
